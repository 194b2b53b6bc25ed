/*
 * Binds a list of CountriesModel to an ArrayAdapter and shows each country's name. The main view
 * reuses convertView and caches an ItemHolder in the view tag, while dropdown rows are inflated
 * fresh from choose_country_item every time. Count and item IDs come straight from countryList
 * positions.
 */
package app.signup.country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.sign_up.entity.CountriesModel

class CountryAdapter(
    private val mContext: Context,
    private val layout: Int,
    private val countryList: List<CountriesModel>
) : ArrayAdapter<CountriesModel>(mContext, layout, countryList) {
    /**
     * Taken from the adapter context in init; only getView uses it.
     */
    private val inflater: LayoutInflater

    init {
        inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return countryList.size
    }

    override fun getDropDownView(
        position: Int,
        cachedView: View?,
        listView: ViewGroup
    ): View {
        // Each call inflates a new row with no parent and ignores cachedView, so dropdown rows are
        // never recycled.
        val view: View = View.inflate(getContext(), R.layout.choose_country_item, null)
        // choose_country_item holds its text in tv_item.
        val dropDownTextView: TextView = view.findViewById<View>(R.id.tv_item) as TextView
        dropDownTextView.setText(countryList[position].name)

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        val holder: ItemHolder
        // A new row is inflated from the constructor's layout without attaching it, and its holder
        // is stored in the tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false)
            holder = ItemHolder(convertView!!)
            convertView.setTag(holder)
        } else {
            // Recycled rows carry the ItemHolder tag set by the branch above.
            holder = convertView.getTag() as ItemHolder
        }

        holder.textView.setText(countryList[position].name)
        // The color is set on every bind, so reused rows also show black text.
        holder.textView.setTextColor(mContext.getColor(R.color.black))
        return convertView
    }

    /**
     * The list index serves as the ID, for example position 3 gives ID 3.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up tv_item once per row; the supplied layout must contain that id, or the cast fails.
     */
    internal class ItemHolder(view: View?) {
    val textView: TextView = view?.findViewById<TextView>(R.id.tv_item) as TextView
    }
}
