/*
 * Displays a game zone screen: a three-column game grid, a banner pager, a top-three leaderboard,
 * an Oye Money balance card, and share and rules actions. onCreate sets up the toolbar, registers
 * LiveData observers on GameViewModel and then calls loadAll. Each observer hides the shared
 * progress bar and fills or hides its own section when its result arrives, so the first result to
 * arrive removes the spinner. An error shows the no-internet view, whose try-again button shows
 * progress and calls loadAll again. The collapsing app bar offset drives the back arrow and title
 * colour, and returning from the redeem screen reloads the balance.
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
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.GameBannerPagerAdapter
import com.weldaria.oyerider.adapter.GameAdapter
import com.weldaria.oyerider.binding.OyeGameBinding
import com.weldaria.oyerider.model.GameResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.GameViewModel
import org.json.JSONArray

/**
 * The activity is its own app bar offset listener and the click listener for the redeem and
 * try-again buttons, so onOffsetChanged and onClick are wired up in onCreate and
 * setClickListeners.
 */
class GameZoneActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private lateinit var binding: OyeGameBinding

    /**
     * Created on first access through ViewModelProvider scoped to this activity, which happens in
     * observeViewModel after the binding exists.
     */
    private val viewModel: GameViewModel by lazy {
        ViewModelProvider(this)[GameViewModel::class.java]
    }
    /**
     * Stays null until setupGameList; the gameResult observer uses a safe call on it, and LiveData
     * only delivers once the activity is started, after onCreate has created it.
     */
    private var adapter: GameAdapter? = null

    /**
     * Loaded in onCreate before the offset listener is added, because onOffsetChanged dereferences
     * it with !! on every call.
     */
    private var backArrow: Drawable? = null
    /**
     * Matched in onActivityResult to tell a return from the redeem screen apart from other
     * results.
     */
    private val redeemRequestCode = 100

    /**
     * One progress bar is shared by all five loads, so any single result hides it even if others
     * are still pending.
     */
    private fun setProgressVisibility(visibility: Int) {
        binding.progressBar.visibility = visibility
    }

    private fun setupGameList() {
        adapter = GameAdapter()
        binding.rvGames.adapter = adapter
        binding.rvGames.layoutManager = GridLayoutManager(this, 3)
    }

        /**
         * Passing false keeps the normal page drawing order. Tab indicators appear only for more
         * than one image; with one image the dots are hidden and only the pager shows.
         */
        private fun setupPager(images: JSONArray) {
        binding.viewPager.adapter = GameBannerPagerAdapter(this, images)
        binding.viewPager.setPageTransformer(false, ParallaxPageTransformer())

        if (images.length() > 1) {
            binding.tabLayout.setupWithViewPager(binding.viewPager)
            binding.tabLayout.visibility = View.VISIBLE
        } else {
            binding.tabLayout.visibility = View.GONE
        }

        binding.viewPager.visibility = View.VISIBLE
    }

       /**
        * Fills the fixed first, second and third place slots by each entry's rank field, not by
        * its position in the array. Ranks other than 1 to 3 are skipped, a duplicate rank
        * overwrites the earlier one, and a slot with no entry keeps whatever it showed before. A
        * missing key makes getString or getInt throw a JSONException. An empty array hides the
        * whole leaderboard.
        */
       private fun renderLeaderboard(entries: JSONArray) {
        if (entries.length() == 0) {
            binding.clLeaderboard.visibility = View.GONE
            return
        }

        (0 until entries.length()).forEach {
            val data = entries.getJSONObject(it)

            val name = data.getString("name")
            val reward = data.getString("reward")
            val profileImageUrl = data.getString("picUrl")
            val mobile = data.getString("mobile")
            val rank = data.getInt("rank")

            // An empty picture URL loads the bundled profile drawable directly. Otherwise that
            // drawable is the placeholder while the URL loads. Both paths crop the image to a
            // circle. An empty name falls back to the mobile number.
            val picUrlEmpty = profileImageUrl.isNullOrEmpty()

            if (rank == 1) {
                binding.tvFirstPlaceName.text = if (name.isNullOrEmpty()) mobile else name
                binding.tvFirstPlaceAmt.text = reward

                if (picUrlEmpty) {
                    Glide.with(this)
                        .load(R.drawable.ic_game_leaderboard_profile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.ivFirstPlace)
                } else {
                    Glide.with(this)
                        .load(profileImageUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_game_leaderboard_profile))
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.ivFirstPlace)
                }

            } else if (rank == 2) {
                binding.tvSecondPlaceName.text = if (name.isNullOrEmpty()) mobile else name
                binding.tvSecondPlaceAmt.text = reward

                if (picUrlEmpty) {
                    Glide.with(this)
                        .load(R.drawable.ic_game_leaderboard_profile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.ivSecondPlace)
                } else {
                    Glide.with(this)
                        .load(profileImageUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_game_leaderboard_profile))
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.ivSecondPlace)
                }

            } else if (rank == 3) {
                binding.tvThirdPlaceName.text = if (name.isNullOrEmpty()) mobile else name
                binding.tvThirdPlaceAmt.text = reward

                if (picUrlEmpty) {
                    Glide.with(this)
                        .load(R.drawable.ic_game_leaderboard_profile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.ivThirdPlace)
                } else {
                    Glide.with(this)
                        .load(profileImageUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_game_leaderboard_profile))
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.ivThirdPlace)

                }
            }
        }

        // Shown only after the loop, so the section appears once all slots present in this
        // response have been filled.
        binding.clLeaderboard.visibility = View.VISIBLE
    }

    /**
     * Shifts a page's inner image against the scroll so the image moves at half the page's speed.
     * Example: with pageWidth 1080 and position 0.5, translationX is -0.5 * 540 = -270 px.
     * pageWidth / 2 is integer division, so a width of 1081 also gives 540. Pages fully off screen
     * only have their alpha reset to 1.
     */
    inner class ParallaxPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            val pageWidth = view.width
            val imageView = view.findViewById<ImageView>(R.id.imageView)

            when {
                position < -1 -> { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.alpha = 1F

                    ToastUtils.log("if case", position.toString())
                }
                position <= 1 -> { // [-1,1]
                    imageView.translationX = -position * (pageWidth / 2) //Half the normal speed
                    ToastUtils.log("else-if case", position.toString())
                }

                else -> { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.alpha = 1F
                    ToastUtils.log("else-case", position.toString())
                }
            }
        }
    }

    /**
     * i is the app bar's vertical offset, 0 when fully expanded and growing more negative as it
     * collapses. The arrow and title turn black once the visible height drops below twice the
     * toolbar's minimum height. Example: height 600 and minimum 150 give a threshold of 300, so
     * black applies once i is below -300 and white applies otherwise.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        val sdk = Build.VERSION.SDK_INT
        if (binding.collapsingToolbar.height + i < 2 * ViewCompat.getMinimumHeight(binding.collapsingToolbar)) {
            // BlendModeColorFilter exists only from API 29, so older devices tint the same
            // drawable through the PorterDuff overload.
            if (sdk >= Build.VERSION_CODES.Q) {
                backArrow!!.colorFilter =
                    BlendModeColorFilter(Color.BLACK, BlendMode.SRC_ATOP)
            } else {
                backArrow!!.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            }

            // The tinted drawable is passed to the action bar again on every offset change, in
            // both branches.
            supportActionBar!!.setHomeAsUpIndicator(backArrow)
            binding.toolbar.setTitleTextColor(Color.BLACK)
        } else {
            if (sdk >= Build.VERSION_CODES.Q) {
                backArrow!!.colorFilter =
                    BlendModeColorFilter(Color.WHITE, BlendMode.SRC_ATOP)
            } else {
                backArrow!!.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }

            supportActionBar!!.setHomeAsUpIndicator(backArrow)
            binding.toolbar.setTitleTextColor(Color.WHITE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is ignored, so the Oye Money balance reloads whether the redeem screen
        // finished or was cancelled.
        if (requestCode == redeemRequestCode) {
            viewModel.loadOyeMoney(viewModel.codeOyeMoney)
        }
    }

    /**
     * Clicks from views other than the two handled ids are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnRedeem -> {
                startActivityForResult(
                    Intent(this, LifestyleActivity::class.java),
                    redeemRequestCode
                )
            }
            // Hides the error view and shows progress again before reloading every section.
            R.id.btnTryAgainNoInternet -> {
                binding.noInternetView.root.visibility = View.GONE

                setProgressVisibility(View.VISIBLE)
                viewModel.loadAll()
            }
        }
    }

    /**
     * The back arrow is loaded before the offset listener is registered, and progress is made
     * visible before loadAll starts the requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OyeGameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        backArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24px_black)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(backArrow)
        binding.appBarLayout.addOnOffsetChangedListener(this)
        // The collapsing layout's own title is disabled, so the toolbar's title shows and
        // onOffsetChanged can recolour it.
        binding.collapsingToolbar.isTitleEnabled = false
        supportActionBar?.setTitle("Gamezone")

        observeViewModel()
        setProgressVisibility(View.VISIBLE)
        setupGameList()
        setClickListeners()
        viewModel.loadAll()

        analytics().logEvent(AnalyticsEvents.ScreenEvents.gameZone())
    }

    /**
     * Finishes on the up arrow. It returns false for every item, including after finishing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return false
    }

    private fun observeViewModel() {
        // Any error, whatever its cause, shows the generic oops and try-again text in the
        // no-internet view.
        viewModel.errorResult.observe(this, Observer {
            setProgressVisibility(View.GONE)

            binding.noInternetView.label.text = getString(R.string.oops)
            binding.noInternetView.message.text = getString(R.string.something_went_wrong_try_again)
            binding.noInternetView.root.visibility = View.VISIBLE
        })

        viewModel.gameResult.observe(this, Observer {
            setProgressVisibility(View.GONE)

            // status and data are asserted non-null. On success the games go to the adapter,
            // metadata is bound and the main layout is revealed; on failure the server message is
            // toasted and the layout's visibility is left unchanged.
            if (it?.status!!) {
                adapter?.setGames(it.data!!)
                bindMetaData(it)

                binding.clLayout.visibility = View.VISIBLE
            } else {
                ToastUtils.showToast(this, it.message)
            }
        })

        viewModel.oyeMoneyResult.observe(this, Observer {
            setProgressVisibility(View.GONE)

            // Expects a JSON object with status, and either oyePoints or message. The amount shows
            // as the rs string, a space and the points.
            if (it.getBoolean("status")) {
                binding.tvOyeMoneyAmount.text = getString(R.string.rs) +
                        " ${it.getString("oyePoints")}"

                binding.cardOyeMoney.visibility = View.VISIBLE
            } else {
                binding.cardOyeMoney.visibility = View.GONE
                ToastUtils.showToast(this, it.getString("message"))
            }
        })

        viewModel.rewardsResult.observe(this, Observer {
            setProgressVisibility(View.GONE)

            if (it.getBoolean("status")) {
                val data = it.getJSONArray("data")
                renderLeaderboard(data)
            } else {
                binding.clLeaderboard.visibility = View.GONE
                ToastUtils.showToast(this, it.getString("message"))
            }
        })

        // Uses only the first element of data. Its attribute field is a string that itself holds a
        // JSON array, which is parsed again before it reaches the pager.
        viewModel.zoneBannersResult.observe(this, Observer {
            setProgressVisibility(View.GONE)

            if (it.getBoolean("status")) {
                val data = it.getJSONArray("data").getJSONObject(0)

                val attr = JSONArray(data.getString("attribute"))
                setupPager(attr)
            } else {
                binding.viewPager.visibility = View.GONE
                binding.tabLayout.visibility = View.GONE
                ToastUtils.showToast(this, it.getString("message"))
            }
        })
    }

    private fun setClickListeners() {
        binding.btnRedeem.setOnClickListener(this)
        binding.noInternetView.tryAgainButton.setOnClickListener(this)
    }

    /**
     * A null metaData returns early and leaves the labels and click listeners from any earlier
     * response in place. Each listener captures this response, so a later game result replaces
     * them with listeners that read the new one. The share card and share button perform the same
     * share and analytics event.
     */
    private fun bindMetaData(it: GameResponse) {
        if (it.metaData == null)
            return

        binding.tvShareMsg.text = it.metaData?.shareLabel
        binding.tvKnowTheRulesLabel.text = it.metaData?.ruleLabel

        binding.cardShareExcitement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToastUtils.shareText(this@GameZoneActivity, "Share ", it.metaData?.shareMessage)
                analytics().logEvent(AnalyticsEvents.GameEvents.shareClick())
            }
        })

        binding.btnShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToastUtils.shareText(this@GameZoneActivity, "Share ", it.metaData?.shareMessage)
                analytics().logEvent(AnalyticsEvents.GameEvents.shareClick())
            }
        })

        binding.clKnowTheRules.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToastUtils.openUrl(this@GameZoneActivity, it.metaData?.gameRuleUrl)
                analytics().logEvent(AnalyticsEvents.GameEvents.knowTheRulesClick())
            }
        })
    }

}
