/*
 * Shows a game's score ranking for a chosen day. The Game comes from the fragment arguments in
 * onViewCreated. onResume, the retry text and the date picker all call fetchRankings, which shows
 * the progress bar and asks GameViewModel to load ranks for the game id and the day held in
 * calendar. Replies arrive through two LiveData observers. errorResult switches to a retry view,
 * while scoreRanksResult either fills ScoreRankAdapter with the parsed JSON or shows the server's
 * message. The single calendar serves as both the picker's selection and the source of the API
 * date.
 */
package com.weldaria.oyerider.search

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.adapter.ScoreRankAdapter
import com.weldaria.oyerider.binding.FragmentGamePrizeBinding
import com.weldaria.oyerider.model.Game
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.GameViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class TournamentFragment : Fragment() {
    private var _binding: FragmentGamePrizeBinding? = null
    /**
     * Throws if used outside the span between onCreateView and onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!
    private lateinit var game: Game


    /**
     * Starts at the current moment, and onDateSet replaces only the year, month and day.
     */
    private val calendar: Calendar by lazy { Calendar.getInstance() }
    private val viewModel: GameViewModel by lazy {
        ViewModelProvider(this).get(GameViewModel::class.java)
    }

    /**
     * Assigned in setupDatePicker; the !! in onDateSet relies on that having run first.
     */
    var dateFormat: SimpleDateFormat? = null
        private set

    private lateinit var datePickerDialog: DatePickerDialog
    private val dateFormatPattern = "dd-MM-yyyy"

    private val rankAdapter = ScoreRankAdapter()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGamePrizeBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the observers stop with
        // viewLifecycleOwner.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated has read game, and reloads every time the screen comes back to
        // the front.
        fetchRankings(game.id.toString())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set here, because onResume reads game as soon as the view is created.
        game = requireArguments().getSerializable(IntentKeys.dataExtra) as Game
        observeViewModel()
        setupDatePicker()
        setupRecyclerView()
        binding.tvTryAgain.setOnClickListener {
            fetchRankings(game.id.toString())
        }
        context?.analytics()?.trackEvent(AnalyticsEvents.ScreenEvents.Companion.tournamentScreenEvent())
    }

    inner class DateSetListener : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
            calendar.set(year, monthOfYear, dayOfMonth)
            binding.tvTournamentDate.text = dateFormat!!.format(calendar.time)
            fetchRankings(game.id.toString())
        }
    }

    fun fetchRankings(id: String) {
        setProgress(View.VISIBLE)
        viewModel.loadScoreRanks(
            viewModel.codeScoreRanks,
            id,
            formatApiDate()
        )
    }

    private fun formatApiDate(): String {
        // The API pattern differs from the display pattern: day 5 of month 3 of year Y shows as
        // 05-03-Y but is sent as Y-03-05.
        val apiDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return apiDateFormat.format(calendar.time)
    }

    private fun setProgress(visibility: Int) {
        binding.progressBar.visibility = visibility
    }

    private fun observeViewModel() {
        // On error the date row and the list are hidden as well, leaving only the retry text and
        // the no-data image.
        viewModel.errorResult.observe(
            viewLifecycleOwner
        ) {
            setProgress(View.GONE)
            binding.tvTryAgain.visibility = View.VISIBLE
            binding.ivNoData.visibility = View.VISIBLE
            binding.tvNoDataMsg.visibility = View.GONE
            binding.rvPrize.visibility = View.GONE
            binding.tvGameRules.visibility = View.GONE
            binding.ivGameHorn.visibility = View.GONE
            binding.clTournamentDate.visibility = View.GONE
        }
        viewModel.scoreRanksResult.observe(viewLifecycleOwner)
        { data ->
            setProgress(View.GONE)
            binding.clTournamentDate.visibility = View.VISIBLE
            // When status is false, the date row stays visible so another day can be picked, and
            // the server's message is shown.
            if (data.getBoolean("status")) {
                binding.tvNoDataMsg.visibility = View.GONE
                binding.ivNoData.visibility = View.GONE
                binding.tvTryAgain.visibility = View.GONE
                val dataObject = data.getJSONObject("data")
                binding.tvGameRules.text = dataObject.getString("metaData")
                binding.tvGameRules.visibility = View.VISIBLE
                binding.ivGameHorn.visibility = View.VISIBLE
                // Empties the adapter before rebuilding, so rows from an earlier date don't
                // remain.
                rankAdapter.clear()
                val rankList = dataObject.getJSONArray("rankList")
                val thisUserRank = dataObject.getJSONObject("thisUserRank")
                buildRankList(rankList, thisUserRank)
            } else {
                binding.tvNoDataMsg.text = data.getString("message")
                binding.rvPrize.visibility = View.GONE
                binding.tvGameRules.visibility = View.GONE
                binding.ivGameHorn.visibility = View.GONE
                binding.tvNoDataMsg.visibility = View.VISIBLE
                binding.ivNoData.visibility = View.VISIBLE
            }
        }
    }

    private fun setupDatePicker() {
        dateFormat = SimpleDateFormat(dateFormatPattern, Locale.getDefault())
        binding.tvTournamentDate.text = dateFormat?.format(calendar.time)
        datePickerDialog = DatePickerDialog(
            requireContext(), DateSetListener(),
            calendar[Calendar.YEAR], calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        val picker = datePickerDialog.datePicker
        // Caps the picker at the present moment, so future days can't be selected.
        picker.maxDate = Date().time
        binding.clTournamentDate.setOnClickListener { view: View ->
            view.context.analytics().trackEvent(AnalyticsEvents.ClickEvents.Companion.tournamentDateEvent())
            datePickerDialog.show()
        }
        binding.clTournamentDate.visibility = View.VISIBLE
    }

    private fun setupRecyclerView() {
        binding.rvPrize.layoutManager = LinearLayoutManager(context)
        binding.rvPrize.adapter = rankAdapter
    }

    // The current user's rank is shown first, followed by the full rank list.
    private fun buildRankList(rankList: JSONArray, userRank: JSONObject) {
        val list = JSONArray()
        // The flag is put on the response's own object, letting the adapter tell the user's row
        // apart from the others, which keep their server order after it.
        userRank.put("isUserRank", true)
        list.put(userRank);
        for (i in 0 until rankList.length()) {
            val item = rankList.getJSONObject(i);
            list.put(item)
        }
        // The second argument is true only when the selected day is today.
        rankAdapter.setData(list, isSelectedDateToday())
        binding.rvPrize.visibility = View.VISIBLE
    }

    private fun isSelectedDateToday(): Boolean {
        // Each field is compared against a fresh Calendar, so "today" means the moment this runs.
        return calendar[Calendar.MONTH] == Calendar.getInstance()[Calendar.MONTH]
            && calendar[Calendar.DAY_OF_MONTH] == Calendar.getInstance()[Calendar.DAY_OF_MONTH]
            && calendar[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]
    }
}
