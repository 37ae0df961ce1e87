/*
 * Shows the prize list and the game rules for one Game passed in the fragment arguments.
 * onViewCreated reads the Game, registers LiveData observers on GameViewModel, attaches the
 * PrizesAdapter and then requests prizes for the game id and today's date. The progress bar stays
 * visible until a result or an error arrives. The prizesResult observer fills the rules text and
 * the adapter on success, or shows the server message on failure, while errorResult switches to a
 * retry state whose button repeats the same request. All view access goes through requireBinding,
 * which is valid only between onCreateView and onDestroyView.
 */
package com.weldaria.oyerider.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.adapter.PrizesAdapter
import com.weldaria.oyerider.binding.FragmentGamePrizeBinding
import com.weldaria.oyerider.model.Game
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.GameViewModel
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GamePrizeFragment : Fragment() {
    private var binding: FragmentGamePrizeBinding? = null
    /**
     * Non-null access to binding; throws if used before onCreateView or after onDestroyView has
     * cleared it.
     */
    private val requireBinding get() = binding!!
    private lateinit var game: Game
    /**
     * ViewModel scoped to this fragment and created on first access.
     */
    private val viewModel: GameViewModel by lazy {
        ViewModelProvider(this).get(GameViewModel::class.java)
    }
    private val prizeAdapter = PrizesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGamePrizeBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the observers are tied to
        // viewLifecycleOwner, so they stop at the same point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments holding a Game under IntentKeys.dataExtra. Missing arguments or
        // another type throw here.
        game = requireArguments().getSerializable(IntentKeys.dataExtra) as Game
        // Observers are registered before the first request so that its result updates this view.
        observeViewModel()
        setupPrizeList()
        loadPrizes(game.id.toString())
        requireBinding.tvTryAgain.setOnClickListener {
            loadPrizes(game.id.toString())
        }
        // The screen event is tracked only while the fragment is attached to a context.
        context?.apply {
            analytics()?.trackEvent(AnalyticsEvents.ScreenEvents.Companion.gamePrizeScreen())
        }
    }

    private fun applyProgressVisibility(visibility: Int) {
        requireBinding.progressBar.visibility = visibility
    }

    private fun showGameRules(metaArray: JSONArray) {
        // With no rules, both the rules text and its horn icon are hidden.
        if (metaArray.length() == 0) {
            requireBinding.tvGameRules.visibility = View.GONE
            requireBinding.ivGameHorn.visibility = View.GONE
        } else {
            var text = ""

            for (index in 0 until metaArray.length()) {
                // Entries are joined with a blank line between them and none after the last, so
                // ["A", "B"] becomes "A\n\nB".
                text += if (metaArray.length() - 1 == index) metaArray[index]
                else {
                    "${metaArray[index]}\n\n"
                }
            }

            requireBinding.tvGameRules.text = text
            requireBinding.tvGameRules.visibility = View.VISIBLE
            requireBinding.ivGameHorn.visibility = View.VISIBLE
        }
    }

    private fun setupPrizeList() {
        requireBinding.rvPrize.adapter = prizeAdapter
        requireBinding.rvPrize.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Shows the progress bar before requesting; the observers hide it again on either a result or
     * an error.
     */
    fun loadPrizes(id: String) {
        applyProgressVisibility(View.VISIBLE)
        viewModel.loadPrizes(viewModel.codePrizes, id, getCurrentDate())
    }

    /**
     * Formats the device's current date as a four-digit year, a two-digit month and a two-digit
     * day joined by hyphens, using the default locale.
     */
    private fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time)

    private fun observeViewModel() {
        // On error, only the retry button and the no-data image stay visible, and the list and the
        // rules are hidden.
        viewModel.errorResult.observe(viewLifecycleOwner, {
            applyProgressVisibility(View.GONE)
            requireBinding.tvTryAgain.visibility = View.VISIBLE
            requireBinding.ivNoData.visibility = View.VISIBLE
            requireBinding.rvPrize.visibility = View.GONE
            requireBinding.tvNoDataMsg.visibility = View.GONE
            requireBinding.tvGameRules.visibility = View.GONE
            requireBinding.ivGameHorn.visibility = View.GONE
        })

        viewModel.prizesResult.observe(viewLifecycleOwner, { json ->
            applyProgressVisibility(View.GONE)
            // A true "status" means "metaData" holds the rules and "data" holds the prizes;
            // otherwise "message" is shown in place of the list.
            if (json.getBoolean("status")) {
                requireBinding.tvNoDataMsg.visibility = View.GONE
                requireBinding.ivNoData.visibility = View.GONE
                requireBinding.tvTryAgain.visibility = View.GONE
                val metaArray = json.getJSONArray("metaData")
                val prizes = json.getJSONArray("data")
                showGameRules(metaArray)
                // The adapter is cleared before refilling, so a retry replaces the old list
                // instead of appending to it.
                prizeAdapter.clear()
                prizeAdapter.setItems(prizes)
                requireBinding.rvPrize.visibility = View.VISIBLE
            } else {
                requireBinding.tvNoDataMsg.text = json.getString("message")
                requireBinding.rvPrize.visibility = View.GONE
                requireBinding.tvTryAgain.visibility = View.GONE
                requireBinding.tvNoDataMsg.visibility = View.VISIBLE
                requireBinding.ivNoData.visibility = View.VISIBLE
            }
        })

    }
}
