/*
 * Draws a leaderboard from a JSON array of rows, each with rank, name, mobile and score, plus
 * reward and rewardType when shown. setData appends an empty object, and onBindViewHolder hides
 * the last position, so the list ends with one invisible placeholder row. A row with an isUserRank
 * key gets the current user's styling with white text; other rows get black text, and ranks 1 to 3
 * get a gold, silver or bronze look. clear empties the data and sets hideReward back to true.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.LeaderboardRowBinding
import com.weldaria.oyerider.utils.ToastUtils

import org.json.JSONArray
import org.json.JSONObject

class ScoreRankAdapter: RecyclerView.Adapter<ScoreRankAdapter.ScoreRankViewHolder>() {
    /**
     * Empty at first, so before setData no rows appear; after setData this is the caller's own
     * array, placeholder included.
     */
    private var data:JSONArray = JSONArray()
    /**
     * When true, bind hides the reward amount and label and never reads the reward keys.
     */
    private var hideReward:Boolean = true

    class ScoreRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(jsonObject:JSONObject,hideReward:Boolean) {
            val binding = LeaderboardRowBinding.bind(itemView)
            binding.tvPosition.text = jsonObject.getString("rank").toString()
            binding.tvName.text = jsonObject.getString("name")
            // An empty name removes the name view from the layout instead of leaving a blank line.
            if(binding.tvName.text.isEmpty()) {
                binding.tvName.visibility = View.GONE
            } else {
                binding.tvName.visibility = View.VISIBLE
            }
            binding.tvMobileNumber.text = jsonObject.getString("mobile")
            binding.tvScore.text = jsonObject.getString("score")

            // Only the presence of the key matters, not its value. Both branches set the text
            // colours and backgrounds again because a recycled view keeps the styling of the row
            // it showed before.
            if (jsonObject.has("isUserRank")) {
                val whiteTextColor = ContextCompat.getColor(itemView.context,R.color.white)
                binding.tvName.setTextColor(whiteTextColor)
                binding.tvMobileNumber.setTextColor(whiteTextColor)
                binding.tvScore.setTextColor(whiteTextColor)
                binding.tvOyeMoneyAmount.setTextColor(whiteTextColor)
                binding.tvPointsLabel.setTextColor(whiteTextColor)
                binding.tvRewardTypeLabel.setTextColor(whiteTextColor)
                binding.rootView.setBackgroundResource(R.drawable.bg_bluefill_4dp)
                binding.llPrize.setBackgroundResource(R.drawable.bg_whitefill_no_outline_4dp)
                binding.ivPositionCrown.setImageResource(R.drawable.ic_crown_you)
            } else {
                val blackTextColor = ContextCompat.getColor(itemView.context,R.color.black_app)
                binding.tvName.setTextColor(blackTextColor)
                binding.tvMobileNumber.setTextColor(blackTextColor)
                binding.tvScore.setTextColor(blackTextColor)
                binding.tvOyeMoneyAmount.setTextColor(blackTextColor)
                binding.tvPointsLabel.setTextColor(blackTextColor)
                binding.tvRewardTypeLabel.setTextColor(blackTextColor)

                // getInt also accepts a numeric string, so "2" matches too; rank 1 gets the yellow
                // gradient, 2 grey, 3 orange, and any other rank a plain grey-outlined box.
                when(jsonObject.getInt("rank")) {
                    1 -> {
                        binding.llPrize.setBackgroundResource(R.drawable.bg_whitefill_no_outline_4dp)
                        binding.rootView.setBackgroundResource(R.drawable.gradient_cv_yellow)
                        binding.ivPositionCrown.setImageResource(R.drawable.ic_crown_first_rank)
                    }
                    2 -> {
                        binding.llPrize.setBackgroundResource(R.drawable.bg_whitefill_no_outline_4dp)
                        binding.rootView.setBackgroundResource(R.drawable.gradient_cv_grey)
                        binding.ivPositionCrown.setImageResource(R.drawable.ic_crown_second_rank)
                    }
                    3 -> {
                        binding.llPrize.setBackgroundResource(R.drawable.bg_whitefill_no_outline_4dp)
                        binding.rootView.setBackgroundResource(R.drawable.gradient_cv_orange)
                        binding.ivPositionCrown.setImageResource(R.drawable.ic_crown_third_rank)
                    }
                    else -> {
                        binding.llPrize.setBackgroundResource(R.drawable.bg_grey_f2_fill_no_outline_4dp)
                        binding.rootView.setBackgroundResource(R.drawable.bg_grey_outline_whitefill_4dp)
                    }
                }
            }
            if(hideReward) {
                binding.tvOyeMoneyAmount.visibility = View.GONE
                binding.tvRewardTypeLabel.visibility = View.GONE
            } else {
                binding.tvOyeMoneyAmount.text = jsonObject.getString("reward").toString()
                binding.tvRewardTypeLabel.text = jsonObject.getString("rewardType").toString()
                binding.tvOyeMoneyAmount.visibility = View.VISIBLE
                binding.tvRewardTypeLabel.visibility = View.VISIBLE
            }
            // Visibility is restored here because a holder that was hidden as the placeholder can
            // be reused for a real row.
            itemView.visibility = View.VISIBLE
        }

        fun hide() {
            itemView.visibility = View.INVISIBLE
        }
    }

    /**
     * The placeholder goes into the caller's array itself: 5 rows give a count of 6 with position
     * 5 hidden, an empty array gives one hidden row, and passing the same array again appends a
     * second empty object.
     */
    fun setData(data:JSONArray,hideReward:Boolean) {
        // Trailing empty row, kept invisible in onBindViewHolder
        data.put(JSONObject())
        this.data = data
        this.hideReward = hideReward
        this.notifyDataSetChanged()
    }
    fun clear(){
        data = JSONArray()
        hideReward = true
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreRankViewHolder {
        return ScoreRankViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_score_and_rank, parent, false))
    }

    override fun onBindViewHolder(holder: ScoreRankViewHolder, position: Int) {
        // The last position is hidden whatever it holds, so this depends on setData having
        // appended the placeholder.
        if(position == data.length()-1) {
            holder.hide()
        } else {
            holder.bind(data.getJSONObject(position),hideReward)
        }
    }

    override fun getItemCount(): Int {
        ToastUtils.logDebug("datalenght",data.length().toString())
        return data.length()
    }
}
