/*
 * Shows one game's details under a collapsing toolbar and starts that game on request. onCreate
 * reads the Game from the launching intent, fills the header, builds two tab pages that share one
 * argument Bundle holding the game, and subscribes to GameViewModel. Pressing play disables the
 * button, shows a progress dialog and asks the view model to start the game. The startResult or
 * errorResult observer then re-enables the button and dismisses the dialog. A successful start
 * writes pid and uuid onto the same Game and opens PlayGameActivity with it, while the app bar
 * listener recolors the back arrow as the header collapses.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.GameDetailBinding
import com.weldaria.oyerider.model.Game
import com.weldaria.oyerider.search.GamePrizeFragment
import com.weldaria.oyerider.search.TournamentFragment
import com.weldaria.oyerider.utils.AesDecryptor
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsEvent
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvents
import com.weldaria.oyerider.viewmodel.GameViewModel

class GameDetailActivity : AppCompatActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private var tabLayout: TabLayout? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Lazy, so the provider is first asked when the activity is already created; ViewModelProvider
     * keeps the same instance across configuration changes.
     */
    private val viewModel: GameViewModel by lazy { ViewModelProvider(this).get(GameViewModel::class.java) }
    /**
     * Reused for every analytics event and cleared before each fill, so keys from an earlier click
     * cannot leak into the next event.
     */
    private var eventParams = hashMapOf<String, Any>()

    private lateinit var binding: GameDetailBinding
    private lateinit var adapter: SectionsPagerAdapter
    /**
     * Set in onCreate from the intent extra and later changed in place by the startResult
     * observer, so the game sent to PlayGameActivity carries the returned pid and uuid.
     */
    private var game: Game? = null
    private var backArrowDrawable: Drawable? = null
    private lateinit var prizeDistributionFragment: GamePrizeFragment
    private lateinit var scoreAndRankFragment: TournamentFragment

    private fun clearEventParams() {
        eventParams.clear()
    }

    private fun observeViewModel() {
        // Undoes the loading state set in onClick so the user can retry, then shows a generic
        // message.
        viewModel.errorResult.observe(this) {
            binding.btnPlayGame.isEnabled = true
            progressDialog?.let { progress -> ProgressDialog.dismissQuietly(progress) }
            binding.progressBar.visibility = View.GONE

            ToastUtils.showToast(this, getString(R.string.something_went_wrong_try_again))
        }

        viewModel.startResult.observe(this) {
            binding.btnPlayGame.isEnabled = true
            progressDialog?.let { progress -> ProgressDialog.dismissQuietly(progress) }
            binding.progressBar.visibility = View.GONE
            // When status is false, the response's message field is shown as a toast and no screen
            // is opened.
            if (it.getBoolean("status")) {
                val data = it.getJSONObject("data")
                // pid is stored only after AesDecryptor.decrypt; both fields are written to the
                // game before it is put into the intent.
                game?.pid = AesDecryptor.decrypt(data.getString("pid"))
                game?.uuid = data.getString("uuid")
                val intent =
                    Intent(this@GameDetailActivity, PlayGameActivity::class.java)
                intent.putExtra(IntentKeys.dataExtra, game)
                startActivity(intent)
            } else {
                ToastUtils.showToast(this, it.getString("message"))
            }
        }
    }

    private fun setupViewPager() {
        adapter = SectionsPagerAdapter(supportFragmentManager)
        val bundle = Bundle()
        // Both fragments receive this same Bundle instance, so they start from the same serialized
        // game.
        bundle.putSerializable(IntentKeys.dataExtra, game)
        prizeDistributionFragment = GamePrizeFragment()
        prizeDistributionFragment.arguments = bundle
        scoreAndRankFragment = TournamentFragment()
        scoreAndRankFragment.arguments = bundle
        // Insertion order sets tab order: prize distribution is page 0 and score and rank is page
        // 1.
        adapter.addFragment(prizeDistributionFragment, getString(R.string.prize_distribution))
        adapter.addFragment(scoreAndRankFragment, getString(R.string.score_and_rank))
        binding.viewPager!!.adapter = adapter
    }

    override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
        val sdkInt = Build.VERSION.SDK_INT
        // The offset i is 0 when the app bar is fully expanded and negative as it scrolls up, so
        // height is the part still visible. Example: a height of 600 and a minimum height of 150
        // give a threshold of 300; an offset of -350 leaves 250, so the arrow turns black, while
        // -200 leaves 400, so it stays white.
        val height = binding.collapsingToolbar.height + i
        // Dark back arrow once the toolbar is nearly collapsed, white over the header image otherwise
        if (height < 2 * ViewCompat.getMinimumHeight(binding.collapsingToolbar)) {
            // BlendModeColorFilter exists only from API 29 (Q); older versions use the PorterDuff
            // overload of setColorFilter.
            if (sdkInt >= Build.VERSION_CODES.Q) {
                backArrowDrawable!!.colorFilter = BlendModeColorFilter(Color.BLACK, BlendMode.SRC_ATOP)
            } else {
                backArrowDrawable!!.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            }
            supportActionBar!!.setHomeAsUpIndicator(backArrowDrawable)
        } else {
            if (sdkInt >= Build.VERSION_CODES.Q) {
                backArrowDrawable!!.colorFilter = BlendModeColorFilter(Color.WHITE, BlendMode.SRC_ATOP)
            } else {
                backArrowDrawable!!.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }
            supportActionBar!!.setHomeAsUpIndicator(backArrowDrawable)
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.btnPlayGame) {

            clearEventParams()
            // A null name or id becomes the text "null", so both keys are present in every event.
            eventParams[AnalyticsKeys.GAME_NAME] = game?.name.toString()
            eventParams[AnalyticsKeys.GAME_ID] = game?.id.toString()

            // Stays disabled until one of the observers runs, which blocks repeated start requests
            // while one is pending.
            binding.btnPlayGame.isEnabled = false
            progressDialog = ProgressDialog.createDialogWithMessage(
                this@GameDetailActivity,
                "Starting the Game",
                "Please wait.."
            )
            // game, its code and its id must be non-null here, or !! throws NullPointerException.
            viewModel.startGame(viewModel.codeStartGame, game!!.code!!, game!!.id!!)

            analytics(this).logEvent(AnalyticsEvent.PLAY_GAME, eventParams)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GameDetailBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)
        backArrowDrawable =
            ContextCompat.getDrawable(this@GameDetailActivity, R.drawable.ic_arrow_back_24px_black)
        // The unchecked-null cast throws if the extra is missing or is not a Game.
        game = intent.getSerializableExtra(IntentKeys.dataExtra) as Game
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The arrow is set once here and only recolored later. Each branch of onOffsetChanged() reapplies the
        // same drawable after changing its filter.
        supportActionBar!!.setHomeAsUpIndicator(backArrowDrawable)
        binding.collapsingToolbar.isTitleEnabled = true
        binding.collapsingToolbar.title = game?.name
        binding.appBarLayout.addOnOffsetChangedListener(this)
        Glide.with(this).load(game?.wallImage).apply(
            RequestOptions.placeholderOf(R.drawable.oye_placeholder)
        ).into(binding.gameLogo)

        // This must run before setupWithViewPager, because the tabs take their titles from the
        // adapter.
        setupViewPager()
        observeViewModel()

        tabLayout = binding.tabs
        tabLayout!!.setupWithViewPager(binding.viewPager)
        tabLayout!!.setTabTextColors(
            ContextCompat.getColor(this, R.color.grey_7f7f7f),
            ContextCompat.getColor(this, R.color.black_app)
        )
        tabLayout!!
            .setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.blue_4177f6))
        binding.btnPlayGame.setOnClickListener(this)

        analytics(this).logScreen(ScreenEvents.GAME_DETAIL)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns false for every item, including after finish(), so other handlers may still see
        // the selection.
        return false
    }

    /**
     * Keeps pages and titles in two parallel lists where index i refers to the same page in both;
     * pages must be added before the adapter is attached to the pager.
     */
    class SectionsPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        private val fragments: MutableList<Fragment> = ArrayList()
        private val titles: MutableList<String> = ArrayList()
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getPageTitle(i: Int): CharSequence? {
            return titles[i]
        }

        // Always report pages as changed so they are rebuilt on refresh
        override fun getItemPosition(item: Any): Int {
            return POSITION_NONE
        }
    }
}
