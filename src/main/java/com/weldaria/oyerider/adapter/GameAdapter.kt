/*
 * Lists games as cards that show a name and a square logo, and opens a detail screen when a card
 * is tapped. setGames replaces the list and redraws it. Binding parses each game's metaData as
 * JSON and takes the logo URL from its "assets" object. The tap handler logs a game-click event
 * and passes the Game, as a Serializable extra, to GameDetailActivity.
 */
package com.weldaria.oyerider.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.GameDetailActivity
import com.weldaria.oyerider.binding.GameCardBinding
import com.weldaria.oyerider.model.Game
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics

import java.io.Serializable

import org.json.JSONObject

class GameAdapter : RecyclerView.Adapter<GameAdapter.GameViewHolder>() {
    /**
     * Readable from outside but changed only through setGames, which clears and refills this same
     * list instance.
     */
    var gamesList = ArrayList<Game>()
        private set

    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(game: Game) {
            val binding = GameCardBinding.bind(itemView)
            binding.gameName.text = game.name
            val itemObject = JSONObject(game.metaData.toString())
            // This writes onto the shared Game object, so wallImage is set only after the row has
            // been bound, and it travels to the detail screen inside the serialized Game.
            game.wallImage = itemObject.getJSONObject("assets").getString("wall")

            Glide.with(itemView.context)
                .load(itemObject.getJSONObject("assets").getString("square"))
                .apply(RequestOptions.placeholderOf(R.drawable.oye_placeholder))
                .into(binding.gameLogo)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_game, parent, false)
        return GameViewHolder(view)
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        val currentItem = gamesList[position]
        holder.bind(currentItem)
        holder.itemView.setOnClickListener {
            val params = hashMapOf<String, Any>().apply {
                // The name is forced non-null with !!, so tapping a Game whose name is null
                // throws.
                this[AnalyticsEvents.AnalyticsKeys.gameNameKey()] = gamesList[position].name!!
            }

            it.context.analytics().logEvent(AnalyticsEvents.AnalyticsEvent.gameClick(), params)

            val intent = Intent(holder.itemView.context, GameDetailActivity::class.java)
            intent.putExtra(IntentKeys.dataExtra, gamesList[position] as Serializable)
            holder.itemView.context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return gamesList.size
    }

    fun setGames(list: List<Game>) {
        gamesList.clear()
        gamesList.addAll(list)
        notifyDataSetChanged()
    }
}
