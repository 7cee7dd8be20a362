/*
 * Builds the Japan manual VIN entry row: an input capped at 17 upper-case characters, placed below
 * the location button, that checks the text on every edit and offers a dropdown of VIN prefixes.
 * Each change reads the saved country and region, runs VinValidator, and sets a valid, invalid or
 * no trailing icon. It then refills the dropdown with the prefixes that start with the typed text.
 * The prefix list is loaded for Japan in onWillAppear, and one PopupWindow serves the whole
 * section. Picking a prefix replaces the text with that prefix plus a hyphen.
 */
package com.altadex.mymitsubishiconnect.sections.registration

import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView

import com.valrira.atsp.service.model.UserAccount
import com.google.android.material.textfield.TextInputLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.CountryEnum
import com.altadex.mymitsubishiconnect.extras.VinValidator
import com.altadex.mymitsubishiconnect.extras.VinValidator.ValidType
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText
import com.altadex.mymitsubishiconnect.views.MMCTextView

class VinManualEntryJPSection : VinManualEntrySection
{
	// Prefixes the dropdown filters; it starts empty and gets the Japan list in onWillAppear, so
	// until then the dropdown finds nothing to show.
	private var prefixes: java.util.ArrayList<String>? = ArrayList()
	
	// One popup is shared by every dropdown display; each showPrefixPopup call swaps in a new
	// list, width and height rather than creating a new window.
	private var popupWindow: PopupWindow? =
		PopupWindow(mainActivity())
	
	constructor(
		mainActivity2: MainActivity2?,
		vin: String?,
		userAccount: UserAccount?,
		type: VinInstructionsSection.VinWayType?
	) :
			super(mainActivity2, vin, userAccount, type)
	
	// Closes the popup only if it exists and is on screen, so focus loss, each new dropdown and
	// onWillDisappear can all call it freely.
	private fun dismissPopup()
	{
		if (popupWindow != null && popupWindow!!.isShowing)
			popupWindow!!.dismiss()
	}
	
	override fun addVinInput()
	{
		
		val layoutContainer = LinearLayout(mainActivity())
		// The row is full width and 80dp tall with 20dp side margins; dpToPx turns these into
		// pixels for the screen density.
		val lp =
			LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(80))
		lp.setMargins(dpToPx(20), 0, dpToPx(20), 0)
		layoutContainer.setLayoutParams(lp)
		layoutContainer.gravity = Gravity.CENTER_VERTICAL
		
		//INPUT GOES HERE!
		val dummyLayout = TextInputLayout(mainActivity())
		dummyLayout.hint = getString(R.string.mmc_text_vin_number)
		dummyLayout.layoutParams = LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT,
			1f
		)
		layoutContainer.addView(dummyLayout)
		
		//CLEAR BUTTON SECTION
		val clearButtonParams =
			LinearLayout.LayoutParams(dpToPx(18), dpToPx(18))
		clearButtonParams.setMargins(dpToPx(10), dpToPx(4), 0, 0)
		// The help button is an 18dp square to the right of the input; it is fully transparent but
		// VISIBLE, so it keeps its space in the row and still receives clicks.
		helpButton = Button(mainActivity())
		helpButton!!.background = helpIcon
		helpButton!!.setOnClickListener(helpClickListener)
		helpButton!!.layoutParams = clearButtonParams
		helpButton!!.alpha = 0.0f
		helpButton!!.visibility = View.VISIBLE
		layoutContainer.addView(helpButton)
		
		// EDIT TEXT
		vinEditText = MMCTextInputEditText(mainActivity())
		vinEditText.setMaxLines(1)
		vinEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
		vinEditText.imeOptions = EditorInfo.IME_ACTION_DONE
		vinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f)
		vinEditText.setTypeface(null, Typeface.BOLD_ITALIC)
		// Input stops at 17 characters and AllCaps upper-cases typed or pasted letters, so the
		// text reaching the watcher and the prefix match is already upper-case.
		vinEditText.setFilters(
			arrayOf(
				LengthFilter(17),
				InputFilter.AllCaps()
			)
		) //limit length
		dummyLayout.addView(vinEditText)
		
		//END EDIT TEXT
		super.contentView().addView(layoutContainer)
		dummyLayout.alpha = 0.0f
		// The y position is set only after layout because it depends on where vinLocationButton
		// was placed; the row lands 50dp below that button.
		onLayout(layoutContainer) { layoutContainer.y = (vinLocationButton.y.toInt() + dpToPx(50)).toFloat() }
		vinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
		
		// Subsections
		vinInputLayout = dummyLayout
		vinInputContainer = layoutContainer
		
		// Add Logic
		vinEditText.addTextChangedListener(object : TextWatcher
		{
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)
			{
			
			}
			
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
			{}
			
			// Runs on every edit, including the setText calls from initialVin and setVinPrefix, so
			// the icon and the dropdown follow the current text.
			override fun afterTextChanged(editable: Editable)
			{
				
				// Country and region are read from preferences on each change, so a change to
				// those settings takes effect at the next edit.
				val country = AppData.getInstance().getStringPref(
					mainActivity(),
					"country"
				)
				val region = AppData.getInstance().getStringPref(
					mainActivity(),
					"region"
				)
				
				val value = editable.toString()
				val validator = VinValidator()
				val valid = validator.validate(country, value, region)
				if (valid !== ValidType.VALID)
				{
					// Finds the first and last characters above space, as String.trim does: for "
					// AB " st ends at 2 and et at 3, giving "AB"; for empty or all-space text st
					// passes et and the result is empty.
					val len = value.length
					var st = 0
					var et = len - 1
					var start = false
					while (st <= et)
					{
						val c = value[if (!start) st else et]
						if (c <= ' ')
						{
							if (!start)
							{
								st++
							}
							else
							{
								et--
							}
						}
						else
						{
							if (!start)
								start = true
							else
								break
						}
					}
					val cutEnd = value.subSequence(0, et + 1).toString()
					val cutBoth = cutEnd.subSequence(st, cutEnd.length).toString()
					// Text that is empty after trimming gets no icon, so an untouched or cleared
					// field is not marked invalid.
					if (cutBoth.length == 0)
					{
						vinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
					}
					else
					{
						vinEditText.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							invalidIcon,
							null
						)
					}
				}
				else
				{
					// Only a VALID result gets the valid icon; every other ValidType gets the
					// invalid icon unless the text is blank.
					vinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null)
				}
				
				// Prefix autocomplete picker
				showPrefixPicker(vinEditText, value)
			}
		})
		// Gaining focus lists the prefixes matching the current text; losing focus closes the
		// list.
		vinEditText.setOnFocusChangeListener(OnFocusChangeListener { v: View?, hasFocus: Boolean ->
			if (hasFocus)
				showPrefixPicker(v!!, vinEditText.text.toString())
			else
				dismissPopup()
		})
		
		// Populate vin if needed
		if (initialVin != null)
		{
			// Only a non-empty initialVin is set. Setting it fires the watcher, so the icon and
			// picker update too.
			if (initialVin!!.length > 0)
			{
				vinEditText.setText(initialVin)
			}
		}
	}
	
	override fun onWillAppear()
	{
		super.onWillAppear()
		// Runs each time the section is about to appear, so the Japan list is fetched again on
		// every appearance.
		prefixes = CountryEnum.prefixesFor(CountryEnum.JAPAN)
	}
	
	override fun onDidAppear()
	{
		super.onDidAppear()
		// Tapping the section background while the list is open closes it and takes focus from the
		// VIN field; the focus listener then calls dismissPopup, which finds nothing showing.
		super.contentView().setOnClickListener {
			if (popupWindow != null && popupWindow!!.isShowing)
			{
				popupWindow!!.dismiss()
				vinEditText.clearFocus()
			}
		}
	}
	
	override fun onWillDisappear()
	{
		super.onWillDisappear()
		// Closes the list so it does not stay on screen after the section leaves.
		dismissPopup()
	}
	
	//Picker Stuff
	private fun createPrefixAdapter(filteredPrefixes: java.util.ArrayList<String>): ArrayAdapter<String>
	{
		return object : ArrayAdapter<String>(mainActivity(),
											  android.R.layout.simple_list_item_1,
											  filteredPrefixes)
		{
			/**
			 * Each row is a new centred MMCTextView at 18sp with 10px padding, showing the prefix
			 * at that position.
			 */
			override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
			{
				val text = getItem(position)
				val textView = MMCTextView(mainActivity())
				textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
				textView.setText(text)
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
				textView.setPadding(10, 10, 10, 10)
				return textView
			}
		}
	}
	
	private fun setVinPrefix(prefix: String)
	{
		// Clearing first runs the watcher on empty text, which opens the full list. The second
		// setText runs it again, so "ABC" becomes "ABC-" and the list is filtered against that.
		// The cursor then moves to the end so typing continues after the hyphen.
		vinEditText.setText("")
		vinEditText.setText("$prefix-")
		vinEditText.setSelection(vinEditText.text.toString().length)
	}
	
	private fun showPrefixPopup(
		anchorView: View,
		popupWidth: Int,
		currentVin: String,
		callback: IPickerSelectionCallback
	)
	{
		val listView = ListView(mainActivity())
		popupWindow?.setBackgroundDrawable(getDrawable(R.drawable.popup_background))
		listView.isFastScrollEnabled = false
		val filteredPrefixes: java.util.ArrayList<String> =
			java.util.ArrayList<String>()
		// Empty text lists every prefix. Otherwise only prefixes starting with the typed text are
		// kept: "J" keeps those beginning with J, and text longer than every prefix keeps none.
		if (currentVin.length == 0)
		{
			filteredPrefixes.addAll(prefixes ?: java.util.ArrayList())
		}
		else
		{
			if (prefixes != null)
			{
				for (prefix in prefixes!!)
				{
					if (prefix.startsWith(currentVin)) filteredPrefixes.add(prefix)
				}
			}
		}
		listView.adapter = createPrefixAdapter(filteredPrefixes)
		listView.isVerticalScrollBarEnabled = false
		listView.isHorizontalScrollBarEnabled = false
		// The width matches the VIN field; for example, 3 matches wrap to their own height, while
		// 5 or more get a fixed 250dp list that scrolls.
		popupWindow?.width = popupWidth
		
		// Wrap the content for fewer than 5 items, otherwise use a fixed scrollable height
		if (filteredPrefixes.size < 5) popupWindow?.height =
			ViewGroup.LayoutParams.WRAP_CONTENT else popupWindow?.height =
			dpToPx(250)
		popupWindow?.contentView = listView
		// A tap passes the row's shown text and position to the callback and then closes the
		// popup. Inside the callback, setVinPrefix has already shown the list again through the
		// watcher, so this dismiss comes last.
		listView.onItemClickListener =
			OnItemClickListener { _: AdapterView<*>?, view: View?, position: Int, _: Long ->
				val prefix = (view as TextView?)!!.text.toString()
				callback?.onItemSelected(prefix, position)
				popupWindow?.dismiss()
			}
		
		// Only show the popup when there is something to pick
		if (!filteredPrefixes.isEmpty()) popupWindow?.showAsDropDown(anchorView, 0, 0)
	}
	
	// Every call closes the current list first, so the shared popup is rebuilt from scratch
	// against the VIN field's current width.
	private fun showPrefixPicker(anchorView: View, currentVin: String)
	{
		dismissPopup()
		showPrefixPopup(anchorView, vinEditText.width, currentVin, object : IPickerSelectionCallback
		{
			override fun onSelectionCancelled()
			{
			
			}
			
			override fun onItemSelected(itemValue: String, index: Int)
			{
				setVinPrefix(itemValue)
			}
		})
	}
}
