/*
 * Shows a language picker made of a title, a scrolling list of the languages the shared language
 * component offers, and a confirm button. The constructor builds the title, then the button, then
 * the list, and the list's final height is worked out from the title and button once onLayout
 * runs. Tapping a row stores that language on the component at once. Tapping confirm with a row
 * selected registers a callback on the component that saves the preferred locale, applies locale
 * and country, and moves to the get-started section. Rows are label/language pairs sorted by
 * label, with the country's own language moved to the top.
 */
package com.altadex.mymitsubishiconnect.sections.language;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection;
import com.altadex.mymitsubishiconnect.sections.language.adapter.LanguageAdapter;
import com.altadex.mymitsubishiconnect.tools.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

public class LanguageSection extends Section {
    private Button confirmButton;
    private LanguageAdapter adapter;
    private View listContainer;
    /**
     * Shared component from the provider singleton; this screen reads its language list, current
     * language and country from it and writes the tapped language back to it.
     */
    private LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();
    /**
     * Caller's country, used only to choose which language is moved to the top of the list; the
     * Japan preselection reads the component's country instead.
     */
    private RegionAndCountry.CountryEnum country;

    public LanguageSection(MainActivity2 activity, RegionAndCountry.CountryEnum country){
        super(activity);

        // Assigned before setupListView because buildLanguageItems dereferences it; a null country
        // throws there as soon as the list has at least one item.
        this.country = country;

        // Order matters: positionListView reads both mNavTitle and confirmButton's Y, so the title
        // and button must exist before the list is set up.
        createNavigationTitle(50);
        setupConfirmButton();
        setupListView();
    }

    private void goToGetStarted(){
        changeSection(new Section.IGenerator() {
            @Override
            public Section generate() {
                // Disables the confirm button at the moment the next section is built, so it no
                // longer accepts taps while this screen leaves.
                confirmButton.setEnabled(false);
                return new LetsGetStartSection(mainActivity());
            }
        });
    }

    private void setupConfirmButton(){
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so any layout_ attributes in the XML are not applied; the
        // params, margins and look are set by hand below.
        View inflatedLayout = inflater.inflate(R.layout.cons_big_button, null);
        confirmButton = inflatedLayout.findViewById(R.id.btn_modal_confirm);

        int buttonHeight = (int) mainActivity().getResources().getDimension(R.dimen.section_onboarding_button_height);
        RelativeLayout.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,buttonHeight);
        int leftRightMargin = (int) (mainActivity().getResources().getDimension(R.dimen.section_onboarding_button_left_right_margin));

        layoutParams.setMargins(leftRightMargin,0,leftRightMargin,0);
        confirmButton.setLayoutParams(layoutParams);
        confirmButton.setBackground(getDrawable(R.drawable.btn_next_step));
        confirmButton.setTypeface(null, Typeface.BOLD);
        confirmButton.setText(getString(R.string.language_section_button));
        confirmButton.setEnabled(true);

        contentView().addView(confirmButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });

        // Puts the button 80 dp above the bottom given by mSH; positionListView uses this Y as the
        // list's lower edge.
        confirmButton.setY(mSH - dpToPx(80));
        // Starts at a tenth of its size and fully transparent, so it stays hidden until
        // onAnimateAppear animates it in.
        confirmButton.setScaleX(0.1f);
        confirmButton.setScaleY(0.1f);
        confirmButton.setAlpha(0.0f);
    }

    private void setupListView(){
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listContainer = inflater.inflate(R.layout.cons_scroll_view, null);

        List items = buildLanguageItems();
        RecyclerView recyclerView = listContainer.findViewById(R.id.rv_day);
        // Full screen width and wrapped height for now; positionListView later replaces the height
        // so the list fills the gap above the button.
        RelativeLayout.LayoutParams recyclerLP = new RelativeLayout.LayoutParams(mSW, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity(), LinearLayoutManager.VERTICAL, false);

        listContainer.setLayoutParams(recyclerLP);
        recyclerView.setLayoutManager(layoutManager);
        // Each row tap hands back the label/language pair built by buildLanguageItems, which
        // onItemSelected unpacks.
        adapter = new LanguageAdapter(mainActivity(), items, item -> onItemSelected((Pair) item));

        // For Japan the first row is preselected; after the reordering in buildLanguageItems that
        // row is the language whose locale contains the country code, if there is one, otherwise
        // the first label alphabetically.
        if (languageComponent.getCountry() == RegionAndCountry.CountryEnum.JAPAN) {
            adapter.selectItem(0);
        }

        recyclerView.setAdapter(adapter);
        // Hidden at first so onAnimateAppear can slide and fade it in.
        listContainer.setAlpha(0.0f);
        contentView().addView(listContainer);

        // Positioning is handed to onLayout instead of being done here, since positionListView
        // reads the title's height, which Android reports as zero before layout.
        onLayout(listContainer, () -> {
            positionListView();
        });
    }

    private Unit onItemSelected(Pair item) {
        // The second half of the pair is the enum; it is stored on tap, before confirm, and
        // onClickConfirm later reads it back through getLanguage.
        languageComponent.setLanguage((LanguagesEnum) item.getSecond());

        return null;
    }

    private void positionListView() {
        listContainer.setX(0);
        // A gap of 50 raw pixels, not converted from dp like the button offset.
        listContainer.setY(mNavTitle.getY() + mNavTitle.getHeight() + 50);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
        // Example: title Y 100, title height 60 and button Y 1500 give a height of
        // 1500 - 100 - 60 - 50 = 1290 px. This depends on confirmButton already being placed.
        lp.height = (int)(confirmButton.getY() - listContainer.getY());
        listContainer.setLayoutParams(lp);
    }

    private Unit onClickConfirm(LanguagesEnum language, RegionAndCountry.CountryEnum country){
        DLog.logDebug("LanguageSection", "onClickConfirm: " + language + ":" + language + ", code = " + language);

        // The saved preference comes from the component's current language, the last tapped row,
        // while the locale applied next uses the language argument of the callback.
        Utility.setPreferredLanguageCode(
                mainActivity(),
                languageComponent.getLanguage().getLocale()
        );

        Utility.applyLocaleAndCountry(
                mainActivity(),
                language,
                country
        );

        // Runs after the locale is applied, so the get-started section is built under the new
        // locale and country.
        goToGetStarted();

        return null;
    }

    private static int compareItems(Pair lhs, Pair rhs) {
        // Plain String.compareTo, which compares character codes and ignores locale: "Deutsch"
        // sorts before "English", but any lowercase label would sort after every uppercase one.
        // Equal labels return 0.
        return ((String) lhs.getFirst()).compareTo((String) rhs.getFirst());
    }

    private void onConfirmClicked() {
        // A selected position of -1 means no row is chosen, so a failure popup is shown and
        // nothing is saved or applied.
        if (adapter == null || adapter.getSelectedPosition() == -1) {
            showFailurePopup(mainActivity(), getString(R.string.login_pop_up_user_password), null);
            return;
        }

        // Nothing is applied here; the component receives a callback taking a language and a
        // country, and that callback runs onClickConfirm with them.
        languageComponent.setDataSource((language, country) -> LanguageSection.this.onClickConfirm((LanguagesEnum) language, (RegionAndCountry.CountryEnum) country));
    }

    private List<Pair> buildLanguageItems(){
        List<Pair> items = new ArrayList<>();
        List<LanguagesEnum> languages = languageComponent.getLanguages();

        // Only languages named in the switch get a row, so the list can be shorter than
        // getLanguages().
        for (int i = 0; i < languages.size(); i++){
            LanguagesEnum language = languages.get(i);
            Log.e("language", "language:" + language + " ->" + mainActivity().getString(R.string.language_english));

            // The English variants all share one label, as do both French ones; Collections.sort
            // is stable, so equal labels keep the order getLanguages() gave them.
            switch (language) {
                case ENGLISH:
                case ENGLISH_UK:
                case ENGLISH_CANADA:
                case ENGLISH_THAI:
                case ENGLISH_INDONESIAN:
                case ENGLISH_VIETNAMESE:
                case ENGLISH_FILIPINO:
                    items.add(new Pair(mainActivity().getString(R.string.language_english), language));
                    break;
                case FRENCH:
                case FRENCH_CANADA:
                    items.add(new Pair(mainActivity().getString(R.string.language_french), language));
                    break;
                case SPANISH:
                    items.add(new Pair(mainActivity().getString(R.string.language_spanish), language));
                    break;
                case GERMAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_german), language));
                    break;
                case HUNGARIAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_hungarian), language));
                    break;
                case SLOVENIAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_slovenian), language));
                    break;
                case PORTUGUESE:
                    items.add(new Pair(mainActivity().getString(R.string.language_portuguese), language));
                    break;
                case POLISH:
                    items.add(new Pair(mainActivity().getString(R.string.language_polish), language));
                    break;
                case FINNISH:
                    items.add(new Pair(mainActivity().getString(R.string.language_finnish), language));
                    break;
                case SWEDISH:
                    items.add(new Pair(mainActivity().getString(R.string.language_swedish), language));
                    break;
                case DANISH:
                    items.add(new Pair(mainActivity().getString(R.string.language_danish), language));
                    break;
                case NORWEGIAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_norwegian), language));
                    break;
                case DUTCH:
                    items.add(new Pair(mainActivity().getString(R.string.language_dutch), language));
                    break;
                case CZECH:
                    items.add(new Pair(mainActivity().getString(R.string.language_czech), language));
                    break;
                case SLOVAKIAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_slovakian), language));
                    break;
                case ROMANIAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_romanian), language));
                    break;
                case ITALIAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_italian), language));
                    break;
                case ICELANDIC:
                    items.add(new Pair(mainActivity().getString(R.string.language_icelandic), language));
                    break;
                case JAPANESE:
                    items.add(new Pair(mainActivity().getString(R.string.language_japanese), language));
                    break;
                case THAI:
                    items.add(new Pair(mainActivity().getString(R.string.language_thai), language));
                    break;
                case INDONESIAN:
                    items.add(new Pair(mainActivity().getString(R.string.language_indonesian), language));
                    break;
                case VIETNAMESE:
                    items.add(new Pair(mainActivity().getString(R.string.language_vietnamese), language));
                    break;
                // Any other language is skipped and never appears as a row.
                default:
                    break;
            }
        }

        // alphabetic sort
        Collections.sort(items, (lhs, rhs) -> compareItems(lhs, rhs));

        // prepend country language
        Pair defaultItem = null;
        // Moves at most one item: the first in sorted order whose locale contains the country
        // code. For example, with sorted rows [Dutch, English, French] and only French matching,
        // the result is [French, Dutch, English].
        for (int i = 0; i < items.size(); i++){
            // A substring test, so the country code may match anywhere inside the locale string.
            if (((LanguagesEnum) items.get(i).getSecond()).getLocale().contains(this.country.countryCode)){
                defaultItem = items.get(i);
                items.remove(i);
                break;
            }
        }

        // If nothing matched, the alphabetical order is returned unchanged.
        if (defaultItem != null){
            items.add(0, defaultItem);
        }

        return items;
    }

    @Override
    protected void createNavigationTitle(int bottomMargin) {
        super.createNavigationTitle(bottomMargin);
        // Styles the title the base class created: all caps at 22 sp with the section's title
        // text, below which the list is later placed.
        mNavTitle.setAllCaps(true);
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNavTitle.setText(getString(R.string.language_section_title));
    }

    @Override
    public String getClassName() {
        return "LanguageSection";
    }

    @Override
    public void onWillAppear() {
        // Refreshes the shared background view each time this section is about to appear.
        mainActivity().getBackgroundView().update();
    }

    /**
     * No work is needed at this point or in the remaining lifecycle callbacks below.
     */
    @Override
    public void onDidAppear() {

    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onAnimateAppear() {
        // Slides the title and list up by 50 and grows the button from its small, transparent
        // start, all over 500 ms.
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        animate(confirmButton, 0, 500, 1.0f, 1.0f, 1, false);
        slide(listContainer, Section.SlideDir.U, 50, false, false, 500, 0);
    }

    @Override
    public void onAnimateDisappear() {
        // Reverse of the appear animation: the title and list slide up with the flags set to true,
        // and the button is animated toward 1.5 scale.
        slide(mNavTitle, Section.SlideDir.U, 25, true, true, 500, 0);
        animate(confirmButton, 0, 500, 1.5f, 1.5f, 0, true);
        slide(listContainer, Section.SlideDir.U, 50, true, true, 500, 0);
    }
}
