package com.weldaria.oyerider.adapter

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ApplyItemBinding as LayoutItemOyeMoneyPromocodeBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.OyeMoneyPlusOfferModel

/**
 * Adapter for displaying promotional offers like OyeMoney promo codes.
 *
 * This adapter binds promo code details such as name and description to UI elements,
 * and triggers an action when the "Apply" button is clicked.
 *
 * @property listener Callback for item click actions, e.g., applying a promo code.
 */
class OfferCodeAdapter(
    private val listener: ItemClickListener
) : RecyclerView.Adapter<OfferCodeAdapter.OfferCodeViewHolder>() {

    /**
     * List of available promo offers currently displayed in the RecyclerView.
     */
    private val promocodes = arrayListOf<OyeMoneyPlusOfferModel.Offer>()

    /**
     * Updates the list of promo codes and refreshes the adapter.
     *
     * @param promocode The new list of promo offers to display.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setPromocodes(promocode: ArrayList<OyeMoneyPlusOfferModel.Offer>) {
        // Contents are copied into the adapter's own list after clearing it, so the call replaces
        // the old offers and later changes to the caller's list are not seen.
        promocodes.clear()
        promocodes.addAll(promocode)
        notifyDataSetChanged()
    }

    /**
     * ViewHolder representing a single promo offer item in the list.
     *
     * @property nameView The TextView that displays the promo name.
     * @property descriptionView The TextView that displays the promo description.
     * @property applyButton The Button to apply the promo offer.
     */
    class OfferCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is created once per holder and shared by every later bind.
         */
        private val binding = LayoutItemOyeMoneyPromocodeBinding.bind(itemView)
        val nameView: TextView = binding.nameText
        val descriptionView: TextView = binding.descriptionText
        val applyButton: Button = binding.applyButton
    }

    /**
     * Binds a promo offer to the corresponding ViewHolder and sets listeners.
     *
     * @param holder ViewHolder for the promo item.
     * @param position Position in the list to bind.
     */
    override fun onBindViewHolder(holder: OfferCodeViewHolder, position: Int) {
        // The listener is reset on each bind so a recycled row never applies the previous offer;
        // it uses the position captured at bind time.
        holder.applyButton.setOnClickListener {
            listener.onItemClick(promocodes[position])
        }
        holder.nameView.text = promocodes[position].name
        // LinkMovementMethod lets link spans in the description respond to taps instead of
        // rendering as plain text.
        holder.descriptionView.movementMethod  = LinkMovementMethod.getInstance()
        holder.descriptionView.text = promocodes[position].description
    }

    /**
     * Inflates the promo code item layout and creates a new ViewHolder.
     *
     * @return A new instance of OfferCodeViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferCodeViewHolder {
        // attachToRoot false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_oye_money_promocode, parent, false)
        return OfferCodeViewHolder(view)
    }

    /**
     * @return The number of promo offer items to be displayed.
     */
    override fun getItemCount() = promocodes.size
}
