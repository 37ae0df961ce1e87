/*
 * Lists metro cards, each with an editable card-number field, a serial label, an edit icon, a save
 * label and a deactivate button. Edits and deactivation are sent to the hosting MetroCardsActivity
 * through hideProgress and updateCard, so the adapter must be created with that activity as its
 * context. A TextWatcher stored per holder switches between the edit icon and the save label based
 * on the entered length. On each bind, the watcher from the previous binding is removed before a
 * new one is attached.
 */
package com.weldaria.oyerider.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.MetroCardsActivity
import com.weldaria.oyerider.binding.MetroCardBinding
import com.weldaria.oyerider.model.Cards
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.logError
import com.weldaria.oyerider.utils.showEditPrompt

class MetroCardsAdapter(val context: Context) : RecyclerView.Adapter<MetroCardsAdapter.MetroCardViewHolder>() {

	/**
	 * Filled only through setCards, which replaces the whole contents and rebinds every row.
	 */
	private var cards: ArrayList<Cards> = ArrayList()

	fun setCards(cardsArrayList: ArrayList<Cards>) {
		cards.clear()
		cards.addAll(cardsArrayList)
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: MetroCardViewHolder, position: Int) {
		val card = cards[position]
		// Removing the previous binding's watcher keeps watchers from stacking on a recycled
		// holder. It also means setText below triggers no watcher.
		holder.textWatcher?.let { holder.cardNumberField.removeTextChangedListener(it) }

		// The serial label is written only when card_identifier is non-empty, otherwise it keeps
		// whatever text it already shows. The field is cleared when name is empty.
		if(!TextUtils.isEmpty(card.card_identifier)) {
			holder.serialNumberView.text = context.resources.getString(R.string.oye_serial_no) + card.card_identifier
		}

		if(!TextUtils.isEmpty(card.name)) {
			holder.cardNumberField.setText(card.name)
		} else {
			holder.cardNumberField.setText("")
		}

		holder.actionIcon.setOnClickListener {
			// The field is re-enabled and the prompt is shown when the field is disabled or holds
			// 7 or fewer characters. An enabled field with 8 or more characters only logs the
			// event.
			if(!holder.cardNumberField.isEnabled || holder.cardNumberField.length() <= 7) {
				holder.cardNumberField.isEnabled = true
				showEditPrompt(context as MetroCardsActivity, holder.cardNumberField)
			}
			context.analytics().logEvent(AnalyticsEvents.editMetroCard())
		}

		holder.saveButton.setOnClickListener {
			(context as MetroCardsActivity).hideProgress()
			(context).updateCard(card.id, holder.cardNumberField.text.toString(), false, position)
			context.analytics().logEvent(AnalyticsEvents.saveMetroCard())
			// Locks the field and brings back the edit icon until the user starts editing again.
			holder.cardNumberField.isEnabled = false
			holder.saveButton.visibility = View.GONE
			holder.actionIcon.visibility = View.VISIBLE
		}

		// Show the save action only once a full card number has been entered
		val watcher = object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
				// The threshold is 8 characters. Typing the 8th character swaps the icon for the
				// save label, and deleting back to 7 swaps them back.
				if (holder.cardNumberField.length() >= 8) {
					holder.actionIcon.visibility = View.GONE
					holder.saveButton.visibility = View.VISIBLE
				} else {
					holder.saveButton.visibility = View.GONE
					holder.actionIcon.visibility = View.VISIBLE
				}
			}

			override fun afterTextChanged(editable: Editable?) {}
		}
		// Kept on the holder so the next bind can detach it.
		holder.textWatcher = watcher
		holder.cardNumberField.addTextChangedListener(watcher)

		holder.deactivateButton.setOnClickListener {
			val builder = MaterialAlertDialogBuilder(context).setView(R.layout.generic_alert_dialog_layout)
			val dialog = builder.create()
			// A transparent window background lets the custom layout's own shape show. The dialog
			// can only be closed with its buttons.
			dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
			dialog.setCancelable(false)
			dialog.setCanceledOnTouchOutside(false)
			dialog.show()

			// The texts are set after show(), because the dialog's views are only found once its
			// content has been created.
			dialog.findViewById<TextView>(R.id.tvTitle)!!.text = context.getString(R.string.action_deactivate_card)
			dialog.findViewById<TextView>(R.id.tvDescription)!!.text = context.getString(R.string.msg_deactivate_card)
			dialog.findViewById<TextView>(R.id.btnNegative)!!.text = context.getString(R.string.action_cancel)
			dialog.findViewById<TextView>(R.id.btnPositive)!!.text = context.getString(R.string.action_deactivate)

			dialog.findViewById<Button>(R.id.btnNegative)!!.setOnClickListener {
				dialog.cancel()
			}

			dialog.findViewById<Button>(R.id.btnPositive)!!.setOnClickListener {
				try {
					(context as MetroCardsActivity).hideProgress()
					context.analytics().logEvent(AnalyticsEvents.deactivateMetroCard())
					// true marks a deactivation. Any exception from the calls above is logged, and
					// the dialog closes either way.
					context.updateCard(card.id, holder.cardNumberField.text.toString(), true, position)
				} catch (e: Exception) {
					logError("Razorpay clear user data exception", e.message)
				}
				dialog.cancel()
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetroCardViewHolder {
		val v: View = LayoutInflater.from(context).inflate(R.layout.item_metro_card, parent, false)
		return MetroCardViewHolder(v)
	}

	override fun getItemCount(): Int {
		return cards.size
	}

	class MetroCardViewHolder(item: View) : RecyclerView.ViewHolder(item) {
		private val binding = MetroCardBinding.bind(item)
		val cardNumberField: EditText = binding.metroCardInput
		val serialNumberView: TextView = binding.serialNumberLabel
		val deactivateButton: Button = binding.deactivateButton
		val actionIcon: ImageView = binding.metroCardActionIcon
		val saveButton: TextView = binding.saveMetroCardLabel
		/**
		 * Null until the first bind. After that it holds the watcher most recently attached to
		 * cardNumberField.
		 */
		var textWatcher: TextWatcher? = null
	}

}
