/*
 * Shows a list of benefit strings as bulleted rows, one per position, and lets a maintainer swap
 * the whole list through setBenefits. Rows whose text contains "Terms and Condition" are tinted
 * blue and open a terms URL read from SessionPrefs in a Custom Tab when tapped. Rows starting with
 * a tab character lose the bullet drawable, so they read as indented continuation lines.
 */
package com.weldaria.oyerider.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.SingleTextBinding
import com.weldaria.oyerider.utils.SessionPrefs

class BenefitsAdapter(
		private val context: Context
):RecyclerView.Adapter<BenefitsAdapter.BenefitsViewHolder>() {
	/**
	 * Owned copy of the data; setBenefits copies into it, so later changes to the caller's list
	 * don't reach the adapter.
	 */
	private val benefits: ArrayList<String> = ArrayList()

	init {
		setHasStableIds(true)
	}

	@SuppressLint("NotifyDataSetChanged")
	fun setBenefits(benefits: ArrayList<String>) {
		this.benefits.clear()
		this.benefits.addAll(benefits)
		// Rebinds every row; item ids are plain positions, so no finer-grained change
		// notifications are available.
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: BenefitsViewHolder, position: Int) {
		// The contains test already matches the exact string, so any text holding "Terms and
		// Condition" gets the link styling and click handler.
		if(benefits[holder.adapterPosition].contains("Terms and Condition") ||
				benefits[holder.adapterPosition] == "Terms and Condition") {
			holder.benefitText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.blue_4177f6, null))
			holder.benefitText.text = benefits[holder.adapterPosition]

			holder.benefitText.setOnClickListener {
				try {
					val i = CustomTabsIntent.Builder().build()
					// The URL comes from SessionPrefs, with a built-in default used when the key
					// is absent.
					i.launchUrl(context, Uri.parse(SessionPrefs.getString("terms_and_condition_url", "https://www.rideapp.example/terms-and-condition")))
				} catch (e: Exception) {
					// Any exception while building or launching the tab is recorded to
					// Crashlytics, and the tap has no other effect.
					FirebaseCrashlytics.getInstance().recordException(e)
				}
			}
		} else{
			holder.benefitText.text = benefits[holder.adapterPosition]
		}

		// A leading "\t" removes the start drawable; any other text gets the circle_black bullet
		// at its start.
		if (benefits[holder.adapterPosition].startsWith("\t"))
			holder.benefitText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
		else
			holder.benefitText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.circle_black, 0, 0, 0)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitsViewHolder {
		val itemView = LayoutInflater.from(context).inflate(R.layout.layout_connectpaytm_adapter_item, parent, false)
		return BenefitsViewHolder(itemView)
	}

	override fun getItemCount(): Int {
		return benefits.size
	}

	override fun getItemId(position: Int): Long {
		// Ids equal positions, so an id identifies a slot, not a particular string.
		return position.toLong()
	}

	override fun getItemViewType(position: Int): Int {
		// Each position gets its own view type, and RecyclerView pools holders by type, so a
		// holder is never reused for another position.
		return position
	}

	class BenefitsViewHolder(
			itemView: View
	) : RecyclerView.ViewHolder(itemView) {
		private val binding: SingleTextBinding = SingleTextBinding.bind(itemView)
		val benefitText: TextView = binding.text
	}
}
