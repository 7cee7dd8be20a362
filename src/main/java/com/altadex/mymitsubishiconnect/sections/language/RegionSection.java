/*
 * Presents a screen where the user picks a region and then a country, and turns that choice into
 * stored region, country and environment settings before moving on. The constructors build the
 * title, a RecyclerView of regions each holding its sorted country list, and a disabled continue
 * button. The adapter callbacks fill selectedRegion and selectedCountry and switch the button on
 * or off. Pressing continue writes the choice to AppData and the shared LanguageComponent, then
 * fetches configuration, and that result decides between the language section and the get-started
 * section. The list height is only fixed after layout, once the button's position is known.
 */
package com.altadex.mymitsubishiconnect.sections.language;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.CountryEnum;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.RegionEnum;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection;
import com.altadex.mymitsubishiconnect.sections.language.adapter.RegionLanguageAdapter;
import com.altadex.mymitsubishiconnect.sections.language.model.RegionModel;
import com.altadex.mymitsubishiconnect.sections.registration.addcard.ViewUtil;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

public class RegionSection extends Section
{
    /**
     * Index last reported by the adapter through onIndexChanged; -1 until the first report.
     */
    private int selectedIndex = -1;
    /**
     * Added as an observer of the language component each time the section is about to appear.
     */
    private RegionObserver regionObserver;
    private View regionView;
    private Button continueButton;
    /**
     * Both stay null until the adapter reports a country pick through onRegionSelected, and the
     * continue button is enabled only after that.
     */
    private CountryEnum selectedCountry;
    private RegionEnum selectedRegion;

    /**
     * Taken from the provider singleton, so its region, country and language are shared with any
     * other code that gets the component from the same provider.
     */
    private final LanguageComponent languageComponent;

    /**
     * positionRegionView, scheduled in createRegionList, reads continueButton, so both views are
     * built here before that layout callback can run.
     */
    public RegionSection(MainActivity2 activity)
    {
        super(activity);
        regionObserver = new RegionObserver(mainActivity());
        languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

        createNavigationTitle(50);
        createRegionList();
        createContinueButton();
    }

    /**
     * The extra argument is not read; this builds the same screen as the one-argument constructor.
     */
    public RegionSection(MainActivity2 activity, String extra)
    {
        super(activity);
        regionObserver = new RegionObserver(mainActivity());
        languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

        createNavigationTitle(50);
        createRegionList();
        createContinueButton();
    }

    @Override
    public String getClassName()
    {
        return "RegionSection";
    }

    @Override
    protected void createNavigationTitle(int iMargin)
    {
        // The superclass creates mNavTitle first; this override only restyles it to 22sp, all
        // caps, with the region title text.
        super.createNavigationTitle(iMargin);
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNavTitle.setAllCaps(true);
        mNavTitle.setText(getString(R.string.XMY_SEL_REGION));
    }

    private void createContinueButton()
    {
        LayoutInflater inflater = (LayoutInflater)mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        continueButton = inflater.inflate(R.layout.next_button, null, false).findViewById(R.id.button);
        int height = (int)mainActivity().getResources().getDimension(R.dimen.firstPageButtonHeight);
        // MATCH_PARENT, so the button spans the width minus the side margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        int padding = (int)mainActivity().getResources().getDimension(R.dimen.firstPageButtonSidePadding);
        // The bottom margin is the value from ViewUtil.getBottomInset plus the
        // secondPageDescription dimension, and positionRegionView later uses the resulting button
        // top as the list's bottom edge.
        layoutParams.setMargins(padding, 0, padding, ViewUtil.getBottomInset(mainActivity()) + (int)mainActivity().getResources().getDimension(R.dimen.secondPageDescription));

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        continueButton.setLayoutParams(layoutParams);
        continueButton.setBackground(getDrawable(R.drawable.blue_button));
        continueButton.setTypeface(null, Typeface.BOLD);
        continueButton.setText(getString(R.string.N_CONTINUE));
        // Disabled until onRegionSelected reports a country; onIndexChanged disables it again.
        continueButton.setEnabled(false);

        contentView().addView(continueButton);

        continueButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View v)
            {
                onContinueClicked();
            }
        });
        // Starts shrunk to 10% and invisible so it only shows once onAnimateAppear runs its
        // entrance animation.
        continueButton.setScaleX(0.1F);
        continueButton.setScaleY(0.1F);
        continueButton.setAlpha(0.0F);
    }

    private void createRegionList()
    {
        LayoutInflater inflater = (LayoutInflater)mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout params are set by hand below.
        regionView = inflater.inflate(R.layout.region_language_va, null, false);
        RecyclerView recyclerView = ((RecyclerView)regionView.findViewById(R.id.recycler_view_region));
        // positionRegionView replaces the height after layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        regionView.setLayoutParams(layoutParams);

        ArrayList<RegionModel> items = buildRegionModels();

        // The first callback fires when the adapter reports an index change, the second when a
        // country is picked within a region; both are Kotlin function types, hence the Unit
        // return.
        RegionLanguageAdapter regionAdapter = new RegionLanguageAdapter(items, (item, index) -> {
            return onIndexChanged((Pair) item, (Integer) index);
        }, (item, regionItem) -> onRegionSelected((Pair) item, (Pair) regionItem));

        recyclerView.setAdapter(regionAdapter);

        // Kept invisible until onAnimateAppear slides it in.
        regionView.setAlpha(0.0F);

        contentView().addView(regionView);

        // Deferred because positionRegionView needs the measured title height and the laid-out
        // button position, which are not final before layout.
        onLayout(regionView, () -> positionRegionView());
    }

    /**
     * Builds one RegionModel per region the language component lists, in that order, pairing the
     * localized region label and enum with that region's country list. ASEAN gets no row of its
     * own, and a region outside the four switch cases is dropped without a row.
     */
    private ArrayList<RegionModel> buildRegionModels()
    {
        ArrayList<RegionModel> regionModels = new ArrayList<>();

        List<RegionEnum> regions = languageComponent.getRegions();

        for (RegionEnum region : regions)
        {
            if (region == RegionEnum.ASEAN)
            {
                continue;
            }

            switch (region)
            {
                case ASIA:
                    regionModels.add(new RegionModel(new Pair(getString(R.string.PM_ASIA_CAMEL), RegionEnum.ASIA), buildCountryItems(region)));
                    break;
                case NAS:
                    regionModels.add(new RegionModel(new Pair(getString(R.string.PM_NAS_CAMEL), RegionEnum.NAS), buildCountryItems(region)));
                    break;
                case EU:
                    regionModels.add(new RegionModel(new Pair(getString(R.string.PM_EU_CAMEL), RegionEnum.EU), buildCountryItems(region)));
                    break;
                case OCEAN:
                    regionModels.add(new RegionModel(new Pair(getString(R.string.PM_OCEAN_CAMEL), RegionEnum.OCEAN), buildCountryItems(region)));
                    break;
            }
        }

        return regionModels;
    }

    /**
     * Maps each country the component lists for the region to a (localized name, enum) pair,
     * reading the name from a fixed index in one of the string arrays; a country with no case is
     * left out. For example CANADA reads nas_countries[0] and UNITED_STATES nas_countries[1], so
     * each array's order must match these indexes. INDONESIA, VIETNAM and PHILIPPINES read from
     * asean_countries whichever region lists them.
     */
    private List buildCountryItems(RegionEnum selectedRegion)
    {
        List<Pair> items = new ArrayList<Pair>();
        List<CountryEnum> countries = languageComponent.getCountries(selectedRegion);

        for (int i = 0; i < countries.size(); i++)
        {
            CountryEnum country = countries.get(i);

            switch (country)
            {
                case GERMANY:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[0], country));
                    break;
                case SPAIN:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[1], country));
                    break;
                case UK:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[2], country));
                    break;
                case FRANCE:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[3], country));
                    break;
                case SWITZERLAND:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[4], country));
                    break;
                case HUNGARY:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[5], country));
                    break;
                case SLOVENIA:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[6], country));
                    break;
                case PORTUGAL:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[7], country));
                    break;
                case POLAND:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[8], country));
                    break;
                case SWEDEN:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[9], country));
                    break;
                case DENMARK:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[10], country));
                    break;
                case NORWAY:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[11], country));
                    break;
                case FINLAND:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[12], country));
                    break;
                case NETHERLANDS:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[13], country));
                    break;
                case AUSTRIA:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[14], country));
                    break;
                case CZECH_REPUBLIC:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[15], country));
                    break;
                case SLOVAKIA:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[16], country));
                    break;
                case ROMANIA:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[17], country));
                    break;
                case ITALY:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[18], country));
                    break;
                case BELGIUM:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[19], country));
                    break;
                case ICELAND:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.eu_countries)[20], country));
                    break;
                case UNITED_STATES:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.nas_countries)[1], country));
                    break;
                case CANADA:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.nas_countries)[0], country));
                    break;
                case AUSTRALIA:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.ocean_countries)[0], country));
                    break;
                case JAPAN:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.asia_countries)[0], country));
                    break;
                case THAILAND:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.asia_countries)[1], country));
                    break;
                case INDONESIA:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.asean_countries)[0], country));
                    break;
                case VIETNAM:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.asean_countries)[1], country));
                    break;
                case PHILIPPINES:
                    items.add(new Pair(mainActivity().getResources().getStringArray(R.array.asean_countries)[2], country));
                    break;
            }
        }

        // String.compareTo orders by UTF-16 code units, not by locale collation, so a label such
        // as "Österreich" sorts after "Zypern" and uppercase initials before lowercase ones.
        Collections.sort(items, (object1, object2) -> compareByLabel((Pair)object1, (Pair)object2));

        return items;
    }

    /**
     * Both first components must be Strings or the cast throws; buildCountryItems only puts
     * getStringArray values there.
     */
    private static int compareByLabel(Pair a, Pair b)
    {
        return ((String) a.getFirst()).compareTo((String) b.getFirst());
    }


    /**
     * Makes the list fill the space from 50px below the title down to the top of the continue
     * button, so the two never overlap.
     */
    private void positionRegionView()
    {
        regionView.setX(0.0F);
        // Worked example: title at y=100 with height 60 puts the list top at 210. With the button
        // at y=1500, the height becomes 1500 - 210 = 1290.
        regionView.setY(mNavTitle.getY() + mNavTitle.getHeight() + 50.0F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)regionView.getLayoutParams();
        params.height = ((int)(continueButton.getY() - regionView.getY()));
        // Setting the params again requests a new layout so the changed height takes effect.
        regionView.setLayoutParams(params);
    }

    /**
     * Reachable only while the button is enabled, which onRegionSelected does after setting both
     * fields.
     */
    private void onContinueClicked()
    {
        applyRegionSelection(selectedRegion, selectedCountry);
    }

    /**
     * Countries whose isAsean() is true are stored under the ASEAN region whatever row they came
     * from. The environment checks the region argument first, so an EU pick gives "eu-prod", an
     * ASEAN country outside EU gives "asean-prod", and anything else gives "prod". Example:
     * GERMANY under EU stores EU's code, "eu-prod" and support country "gb"; UNITED_STATES under
     * NAS stores NAS's code, "prod" and its own lowercase code.
     */
    private void applyRegionSelection(RegionEnum region, CountryEnum country)
    {
        // Countries whose language handleConfigResult sets straight from the country, and which
        // may go to get-started even when no language was chosen.
        List<CountryEnum> supportedCountries = Arrays.asList(
            CountryEnum.JAPAN,
            CountryEnum.AUSTRALIA,
            CountryEnum.UNITED_STATES,
            CountryEnum.PHILIPPINES
        );

        // ASEAN countries are stored under the ASEAN region
        if (country.isAsean())
        {
            storeRegionCode(mainActivity(), RegionEnum.ASEAN.getCode());
            languageComponent.setRegion(RegionEnum.ASEAN);
        }
        else
        {
            storeRegionCode(mainActivity(), region.getCode());
            languageComponent.setRegion(region);
        }

        // The value stored here is the country code, saved through AppData.setCountry.
        storeLanguage(mainActivity(), country.getCode());
        languageComponent.setCountry(country);

        String environment;

        if (region == RegionEnum.EU)
        {
            environment = "eu-prod";
        }
        else if (country.isAsean())
        {
            environment = "asean-prod";
        }
        else
        {
            environment = "prod";
        }

        // Stored before the fetch starts and before configureSupportUrl reads
        // Utility.getEnvironmentName.
        storeEnvironment(mainActivity(), environment);

        mainActivity().showProgress(getString(R.string.N_LOADING));
        // The lines below run once this call returns, whether or not onConfigFetched has already
        // fired.
        AppActions.fetchAppConfigurationsFromServer(mainActivity(), (configMap) -> onConfigFetched(supportedCountries, configMap));

        // Reads back the country set on the component above; the support URL uses "gb" for every
        // EU pick and the picked country's lowercase code otherwise.
        if (languageComponent.getCountry() != null)
        {
            storeCountryCode(mainActivity(), languageComponent.getCountry().getCode().toLowerCase());

            String regionCountry = languageComponent.getCountry().getCode().toLowerCase();

            if (region == RegionEnum.EU)
            {
                regionCountry = "gb";
            }
            else
            {
                if (regionCountry == null)
                {
                    regionCountry = "us";
                }
            }

            configureSupportUrl(regionCountry);
        }
    }

    /**
     * Shows the loading indicator again; the download starts only when the support URL, the
     * environment name and the country are all non-null, and otherwise nothing happens. The
     * indicator is dismissed in onConfigFetched, not here.
     */
    private void configureSupportUrl(String regionCountry)
    {
        mainActivity().showProgress(getString(R.string.N_LOADING));

        String url = SupportUrlDownloader.getSupportUrl();
        String env = Utility.getEnvironmentName(mainActivity());

        if (url != null && env != null && regionCountry != null)
        {
            SupportUrlDownloader.downloadSupportUrl(url, env, regionCountry);
        }
    }

    /**
     * The generator disables the button before building LanguageSection with the picked country,
     * so the button cannot be pressed again during the section change.
     */
    private void openLanguageSection()
    {
        changeSection(new Section.IGenerator()
        {
            @Override
            public LanguageSection generate()
            {
                continueButton.setEnabled(false);
                return new LanguageSection(mainActivity(), selectedCountry);
            }
        });
    }

    /**
     * A non-null "atsp_service_error" entry sends every country except JAPAN and PHILIPPINES to
     * the language section. Otherwise a supported country gets its language from
     * LanguagesEnum.fromCountry, and the user goes to get-started unless no language is set and
     * the country is unsupported. Example: GERMANY with no error and no language set goes to the
     * language section; JAPAN with an error entry still gets its language and goes to get-started.
     */
    private void handleConfigResult(HashMap configMap, List<CountryEnum> supportedCountries)
    {
        if (configMap.get("atsp_service_error") != null &&
                languageComponent.getCountry() != CountryEnum.JAPAN &&
                languageComponent.getCountry() != CountryEnum.PHILIPPINES)
        {
            openLanguageSection();
        }
        else
        {
            if (supportedCountries.contains(languageComponent.getCountry()))
            {
                languageComponent.setLanguage(LanguagesEnum.fromCountry(languageComponent.getCountry()));
            }

            if (!languageComponent.isLanguageSet() && !supportedCountries.contains(languageComponent.getCountry()))
            {
                openLanguageSection();
            }
            else
            {
                // Only the get-started path hands saveLanguageAndCountry to the component as its
                // data source.
                languageComponent.setDataSource((language, country) -> saveLanguageAndCountry((LanguagesEnum) language, (CountryEnum) country));

                openGetStarted();
            }
        }
    }

    /**
     * dismissProgress runs on whatever thread delivers the callback, while the section decision is
     * posted to the UI thread because it changes views.
     */
    private void onConfigFetched(List<CountryEnum> supportedCountries, HashMap configMap)
    {
        mainActivity().dismissProgress();
        mainActivity().runOnUiThread(() -> handleConfigResult(configMap, supportedCountries));
    }

    /**
     * Disables the button inside the generator, as openLanguageSection does, before building the
     * get-started section.
     */
    private void openGetStarted()
    {
        changeSection(new Section.IGenerator()
        {
            @Override
            public Section generate()
            {
                continueButton.setEnabled(false);
                return new LetsGetStartSection(mainActivity());
            }
        });
    }

    /**
     * The preferred language code comes from the component's current language, not from the
     * language argument. Returns Unit.INSTANCE to match the Kotlin function type the component
     * expects.
     */
    private Unit saveLanguageAndCountry(LanguagesEnum language, CountryEnum country)
    {
        Utility.applyLocaleAndCountry(mainActivity(), language, country);
        Utility.setPreferredLanguageCode(mainActivity(), languageComponent.getLanguage().getLocale());

        return Unit.INSTANCE;
    }

    private void storeEnvironment(Context context, String environment)
    {
        AppData.getInstance().setEnvironment(context, environment);
    }

    private void storeRegionCode(Context context, String region)
    {
        AppData.getInstance().setRegion(context, region);
    }

    private void storeCountryCode(Context context, String country)
    {
        // Lowercases again, so the stored value is lowercase whatever the caller passes.
        AppData.getInstance().setRegionCountry(context, country.toLowerCase());
    }

    private void storeLanguage(Context context, String country)
    {
        AppData.getInstance().setCountry(context, country);
    }

    /**
     * Any index change disables continue until a country is picked again, so the earlier
     * selectedRegion and selectedCountry cannot be submitted after the user moves to another row.
     */
    private Unit onIndexChanged(Pair item, Integer index)
    {
        continueButton.setEnabled(false);
        selectedIndex = index;
        return null;
    }

    /**
     * item carries the country pair and regionItem the region pair; their second components are
     * the enums placed there by buildCountryItems and buildRegionModels.
     */
    private Unit onRegionSelected(Pair item, Pair regionItem)
    {
        selectedRegion = (RegionEnum) regionItem.getSecond();
        selectedCountry = (CountryEnum) item.getSecond();
        continueButton.setEnabled(true);
        return null;
    }

    @Override
    public void onAnimateAppear()
    {
        // These animations start from the hidden states set at construction: alpha 0 on
        // regionView, and scale 0.1 with alpha 0 on the button.
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        animate(continueButton, 0, 500, 1.0F, 1.0F, 1, false);
        slide(regionView, Section.SlideDir.U, 50, false, false, 500, 0);
    }

    @Override
    public void onAnimateDisappear()
    {
        // The title moves 25 on exit instead of the 50 used on entry.
        slide(mNavTitle, Section.SlideDir.U, 25, true, true, 500, 0);
        animate(continueButton, 0, 500, 1.5F, 1.5F, 0, true);
        slide(regionView, Section.SlideDir.U, 50, true, true, 500, 0);
    }

    @Override
    public void onDidAppear()
    {

    }

    @Override
    public void onWillAppear()
    {
        mainActivity().getBackgroundView().refresh();
        mainActivity().hideNavigationButtons();

        // Called on every appearance, so the observer is added each time the section is about to
        // show.
        languageComponent.addObserver(regionObserver);
    }

    @Override
    public void onDidDisappear()
    {

    }

    @Override
    public void onWillDisappear()
    {
        // Reloads the shared language component as this section leaves.
        languageComponent.reload();
    }
}
