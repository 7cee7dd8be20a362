/*
 * Shows the vehicle's geofences as a list with a switch on each row, lets the user open one for
 * editing or add a new one, and sends switch changes to the vehicle service. Each time the section
 * appears it enables its buttons and fetches the GeoFence properties. On success it sorts them by
 * name into the adapter. A row switch calls back into the section, which sets the property's
 * status in place and sends an update. PropertyUpdateCallback and PropertyUpdateResponseHandler
 * carry the result back and flip the status back on failure or remote error; after a success popup
 * is dismissed the list is fetched again. The remote-operation config in AppData can disable
 * adding and toggling.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.GeoFenceAlertProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.VehicleProperty.Status;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.ResponseHandler;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.extras.extensions.ViewExtensionsKt;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.share.utils.TextUtils;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GeofenceListSection extends Section {
    
    /**
     * Upper bound on the row count, checked when the add button is tapped. It is final and read
     * once from the vehicle in the constructor.
     */
    private final int maxGeofences;
	private Button addButton;
	private ListView listView;
    private Vehicle vehicle;
    /**
     * Package-private so PropertyUpdateResponseHandler can redraw the rows after reverting a
     * status.
     */
    GeofenceAdapter adapter;

    public GeofenceListSection(MainActivity2 activity, Vehicle vehicle) {
		super(activity);
        
        // Checked before anything reads the vehicle, so maxGeofences and every row binding can
        // rely on it being non-null.
        if (vehicle == null) {
            throw new InvalidParameterException("GeofenceListSection requires a valid vehicle.");
        }
        
        maxGeofences = VehicleExt.getClimateStep(vehicle);
        
        this.vehicle = vehicle;
		
		// The 50dp height goes to the base title; the override below sets the text and line count.
		createNavigationTitle(50);
		createNavigationBack();
        createAddButton();
        createListView();
	}
    
    /**
     * Adapter over a plain array that setGeofences replaces as a whole. Callers must follow with
     * notifyDataSetChanged for the list to redraw.
     */
    class GeofenceAdapter extends BaseAdapter {
        private GeofenceListSection section;
        private Context context;
        private GeoFenceAlertProperty[] geofences;
        private boolean selectable;

        GeofenceAdapter(Context ctx, GeofenceListSection section, boolean selectable, GeoFenceAlertProperty[] geofences) {
            this.context = ctx;
            this.geofences = geofences;
            this.section = section;
            this.selectable = selectable;
        }

        /**
         * Swaps the backing array only; the list redraws after notifyDataSetChanged, as
         * loadGeofences does.
         */
        public void setGeofences(GeoFenceAlertProperty[] geofences) {
            this.geofences = geofences;
        }

        @Override
        public int getCount() {
            // The array is never null here because createListView starts it empty, so the count is
            // 0 before the first fetch.
            return geofences.length;
        }

        @Override
        public Object getItem(int index) {
            return geofences[index];
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the id, so ids are not stable across reloads when sorting
            // moves items.
            return index;
        }

        @Override
        public View getView(final int position, View oldView, ViewGroup parent) {
            // A new row is inflated on every call and oldView is not reused, so no state from an
            // earlier row carries over.
            View view = View.inflate(context, R.layout.view_geofence_item, null);
            
            GeoFenceAlertProperty geofence = geofences[position];
            
            CustomSwitch customSwitch = (CustomSwitch)view.findViewById(R.id.view_geofence_item_switch);
            TextView name = (TextView)view.findViewById(R.id.view_geofence_item_name);
            TextView location = (TextView)view.findViewById(R.id.view_geofence_item_location);
            TextView distance = (TextView)view.findViewById(R.id.view_geofence_item_distance);

            name.setText(geofence.name());
            
            // Formatted with the decimal pattern of the vehicle's country.
            String latitude = TextUtils.INSTANCE.formatDouble(geofence.lat(), VehicleExt.getCountryEnum(vehicle).getUnitSettings().getDecimalPattern());
            String longitude = TextUtils.INSTANCE.formatDouble(geofence.lng(), VehicleExt.getCountryEnum(vehicle).getUnitSettings().getDecimalPattern());
            // Rendered as the label, a space, then "lat, lng" with both values in the country's
            // decimal pattern.
            location.setText(getString(R.string.geofence_latitude_string) + " " + latitude + ", " + longitude);
            
            // radius() is divided by 1000.0 and passed as kilometres, so 1500 becomes 1.5 km
            // before it is converted to the country's distance unit and formatted.
            String radiusnumber = TextUtils.INSTANCE.formatDouble(VehicleExt.getCountryEnum(vehicle).getUnitSettings().convertDistance(geofence.radius() / 1000.0, Units.DistanceUnit.KM), VehicleExt.getCountryEnum(vehicle).getUnitSettings().getDecimalPattern());
            // Utility.isDistanceUnitMilesForVehicle chooses the unit label, so it matches the unit
            // the value above was converted to.
            distance.setText(android.text.TextUtils.concat(getString(R.string.distance_light_title), " ", radiusnumber, " ", Utility.isDistanceUnitMilesForVehicle(vehicle) ? "Mi" : getString(R.string.unit_distance_km_upper)).toString());
            
            // Set before the listener is attached, so the initial state never triggers an update.
            customSwitch.setCheckedSilent(geofence.status() == Status.Enabled);
            
            customSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton switchButton, boolean enable) {
                    // isPressed is true only while the user touches the switch, so checked changes
                    // made in code send no request.
                    if (switchButton.isPressed()) {
                        // Reads the adapter's current array at tap time, not the geofence captured
                        // when the row was bound.
                        GeoFenceAlertProperty geofence = geofences[position];
                    
                        section.setGeofenceStatus(geofence, enable);
                    }
                }
            });

            // Rows become inert when a vehicle is selected and the geofence remote operation is
            // not Enabled in its config. applyRoRestrictions uses the same test for the add button
            // and list.
            if(AppData.getInstance().getSelectedVehicle() != null && AppData.getInstance().getVehicleConfig().getRoConfig().getGeofence().getStatus() != ROStatusType.Enabled) {
                customSwitch.setEnabled(false);
                view.setEnabled(false);
            }
            
            return view;
        }

    }
    
    /**
     * Builds a 25dp add button tinted red. It starts at alpha 0 until onAnimateAppear fades it in.
     */
    private void createAddButton() {
        addButton = new Button(mainActivity());
        addButton.setAlpha(0f);
        addButton.setId(View.generateViewId());
        
        Drawable image = getDrawable(R.drawable.ic_button_add_circle);
        image.setColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
        addButton.setBackground(image);
        
        LayoutParams layoutParams = new LayoutParams(dpToPx(25), dpToPx(25));
		addButton.setLayoutParams(layoutParams);
        
        // Positioned only after layout because x needs the measured width: the button's right edge
        // sits 10dp inside the screen width mSW.
        onLayout(addButton, new ILayoutHandler() {
			
			@Override
			public void onLayoutReady() {
				addButton.setX(mSW - addButton.getWidth() - dpToPx(10));
				addButton.setY(dpToPx(mNavMarginTop + 5));
			}
		});
		
		contentView().addView(addButton);
        
        addButton.setOnClickListener(new OnClickListener() {
			
            @Override
            public void onClick(View v) {                        
                // Compared against the rows loaded now. With maxGeofences 5 and five rows, a
                // failure popup appears instead of the editor.
                if(adapter.getCount() >= maxGeofences) {
                    mainActivity().runOnUiThread ( new Runnable() {
                        @Override
                        public void run() {
                            showFailurePopup(mainActivity(), 
                                    getString(R.string.geofencingAlert1), null);
                        }
                    });
                }
                else {
                    changeSection(new IGenerator() {
                        @Override
                        public Section generate() {
                            // Disabled during the section change so a repeat tap cannot start a
                            // second one; onDidAppear enables it again.
                            addButton.setEnabled(false);
                            addButton.setClickable(false);
                            // A null geofence opens the editor for a new entry.
                            return new GeofenceSection(mainActivity(), vehicle, null);
                        }
                    });
                }
            }
        });
    }
    
    private void createListView() {
        listView = new ListView(mainActivity());
        listView.setBackgroundColor(mainActivity().getResources().getColor(android.R.color.white));
        // The height is the screen height mSH less 195dp. After layout, y is set to 110dp + 60dp =
        // 170dp.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mSH - dpToPx(195));
		listView.setLayoutParams(layoutParams);
		
		// Starts with an empty array so getCount works before the first fetch; loadGeofences fills
		// it.
		adapter = new GeofenceAdapter(mainActivity(), this, false, new GeoFenceAlertProperty[0]);
		listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView parent, View view, final int position, long id) {
				changeSection(new IGenerator() {
					
					@Override
					public Section generate() {
						// Disabled during the transition so a second tap cannot start another
						// section change.
						listView.setEnabled(false);
                        listView.setClickable(false);
						// The editor gets the tapped property object itself from the adapter.
						return new GeofenceSection(mainActivity(), vehicle, (GeoFenceAlertProperty)adapter.getItem(position));
					}
				});
			}
		});
		
		contentView().addView(listView);

		onLayout(listView, new ILayoutHandler() {
			
			@Override
			public void onLayoutReady() {
				listView.setX(0);
				listView.setY(dpToPx(110) + dpToPx(60));
			}
		});
		
		// Hidden until onAnimateAppear slides it in.
		listView.setAlpha(0f);
    }
    
    /**
     * The property changes in place before the request is sent, so the row and getStatusText
     * already reflect the requested state. PropertyUpdateResponseHandler flips it back on failure
     * or remote error.
     */
    private void setGeofenceStatus(final GeoFenceAlertProperty geofence, boolean enable) {
        geofence.setStatus(enable ? Status.Enabled : Status.Disabled);

        updateGeofence(geofence);
    }
    
    /**
     * Package-private so RefreshOnDismissCallback can reload after a successful update. Every
     * outcome dismisses the progress shown here. Only onSuccess replaces the rows; the other
     * outcomes keep what is already shown.
     */
    final void fetchGeofences() {
        mainActivity().showProgress(getString(R.string.please_wait));
        this.vehicle.fetchProperties(VehiclePropertyType.GeoFence, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap arg) {
                new ResponseHandler(mainActivity(), arg) {

                    @Override
                    public void onFailure() {
                        mainActivity().dismissProgress();
                        
                        showFailurePopup(mainActivity(), 
                                getString(R.string.unable_geofence_list), null);
                    }
                    
                    @Override
                    public void onRemoteError(Error errorObject) {
                        mainActivity().dismissProgress();
                        
                        checkForSimpleErrorReason(getString(R.string.unable_geofence_list), errorObject);
                        // Redraws the rows already held; the backing array is unchanged.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNoChange() {
                        mainActivity().dismissProgress();
                    }

                    @Override
                    public void onNetworkError() {
                        mainActivity().dismissProgress();

                        showFailurePopup(mainActivity(), 
                                getString(R.string.error_message_offline), null);
                    }

                    @Override
                    public void onSuccess() {
                        mainActivity().dismissProgress();

                        loadGeofences();
                    }
                }.handle();
            }
        });
    }
    
    /**
     * Builds popup text from the geofence's current status, which setGeofenceStatus has already
     * set to the requested value. Enabled gives the done or confirmation-failure message and
     * Disabled gives the cancelled or cancellation-failure message, each with ${Operation_Name}
     * replaced by the title-cased section title. Any other status returns the plain title.
     */
    final String getStatusText(GeoFenceAlertProperty geofence, boolean successMessage) {
        String status = getString(R.string.rst_section_title_geofencing);
        
        if (geofence.status() == Status.Enabled) {
            return getString(successMessage ? R.string.success_operation_successfully_done : R.string.re_request_error_confirmation_failure)
                    .replace("${Operation_Name}", Utility.toTitleCase(status));
        }
        else if (geofence.status() == Status.Disabled) {
            return getString(successMessage ? R.string.success_operation_successfully_cancelled : R.string.re_request_error_cancellation_failure)
                    .replace("${Operation_Name}", Utility.toTitleCase(status));
        }
        
        return status;
    }
    
    /**
     * Runs after a successful fetch. Takes the GeoFence properties the vehicle now holds, casts
     * each to GeoFenceAlertProperty, sorts them by name and hands them to the adapter as an array.
     */
    private void loadGeofences() {
        List<VehicleProperty> props = this.vehicle.getProperties(VehiclePropertyType.GeoFence);
        
        Collections.sort(props, new Comparator<VehicleProperty>() {
            @Override
            public int compare(VehicleProperty propA, VehicleProperty propB) {
                String nameA = ((GeoFenceAlertProperty)propA).name();
                String nameB = ((GeoFenceAlertProperty)propB).name();
                
                // String.compareTo is case-sensitive, so "Zoo" sorts before "apple" because
                // uppercase letters have lower code points.
                return nameA.compareTo(nameB);
            }
        });
        
        GeoFenceAlertProperty[] geofences = new GeoFenceAlertProperty[props.size()];
        props.toArray(geofences);
        
        //Put in the listview
        if (adapter != null) {
            adapter.setGeofences(geofences);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * The progress stays up until PropertyUpdateResponseHandler dismisses it. The callback carries
     * this section and the geofence so the result can be shown or reverted.
     */
    private void updateGeofence(GeoFenceAlertProperty geofence) {
        mainActivity().showProgress(getString(R.string.please_wait));
        vehicle.updateProperty(VehiclePropertyType.GeoFence, geofence, new PropertyUpdateCallback(this, geofence));
    }
    
    /**
     * Does nothing without a selected vehicle or when the geofence remote operation is Enabled.
     * Otherwise it disables the add button, tints it gray and disables the list, all on the UI
     * thread. onDidAppear calls it after enabling the add button, so the restriction takes
     * precedence.
     */
    public void applyRoRestrictions() {
        if(AppData.getInstance().getSelectedVehicle() == null) return;

        ROStatusType status = AppData.getInstance().getVehicleConfig().getRoConfig().getGeofence().getStatus();
        if(status == ROStatusType.Enabled) return;

        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addButton.setEnabled(false);
                Drawable image = getDrawable(R.drawable.ic_button_add_circle);
                image.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                addButton.setBackground(image);

                listView.setEnabled(false);
            }
        });
    }
    
    /**
     * The back button starts disabled and onDidAppear enables it, so it cannot be used before the
     * section has appeared. A tap returns to ParentalControlSection for the same vehicle.
     */
    @Override
    protected void createNavigationBack() {
    	super.createNavigationBack();
    	
    	mBtnNavBack.setEnabled(false);
        mBtnNavBack.setClickable(false);
        
    	mBtnNavBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeSection(new IGenerator() {
					
					@Override
					public Section generate() {
						// Disabled inside the generator so repeated back taps during the
						// transition are ignored.
						mBtnNavBack.setEnabled(false);
						return new ParentalControlSection(mainActivity(), null, vehicle);
					}
				});
			}
		});
    }
    
    @Override
	protected void createNavigationTitle(int heightDp) {
		super.createNavigationTitle(heightDp);
        mNavTitle.setAllCaps(true);
		mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		mNavTitle.setText(getString(R.string.rst_section_title_geofencing));
        // navTitleMaxLines inspects the title text, so it must run after setText.
        mNavTitle.setMaxLines(navTitleMaxLines());
	}

    @Override
    public String getClassName() {
        return "GeofenceListSection";
    }

    @Override
	public void onWillAppear() { }
    
    /**
     * Enables the controls that navigation disabled, then reloads the list from the vehicle each
     * time the section appears. applyRoRestrictions runs last so it can disable the add button
     * again.
     */
    @Override
	public void onDidAppear() {
		mBtnNavBack.setEnabled(true);
        mBtnNavBack.setClickable(true);
        addButton.setEnabled(true);
        addButton.setClickable(true);
        fetchGeofences();
        applyRoRestrictions();
	}

    /**
     * Hides the FAQ button when help is disabled. Otherwise it places a 35dp button aligned to the
     * parent's end, with a 10dp right margin and its top at the navigation margin.
     */
    @Override
    public void setupButtonFaq() {
        if (!isHelpEnabled()) {
            mainActivity().hideFaqButton();
            return;
        }

        int size = dpToPx(35);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.rightMargin = dpToPx(10);
        params.topMargin = dpToPx(mNavMarginTop);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);

        mainActivity().getFaqButton().setLayoutParams(params);
        mainActivity().getFaqButton().setImageResource(R.drawable.ic_button_round_help);
        mainActivity().showFaqButton();
    }
    
	@Override
	public void onWillDisappear() {}
	
	@Override
	public void onDidDisappear() {}
	
	/**
	 * The FAQ button moves only if it is visible and not already in the ALMOST position. The add
	 * button then scales and fades in from its starting alpha of 0, after a 200ms delay and over
	 * 500ms.
	 */
	@Override
	public void onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        
        if (mainActivity().isFaqButtonVisible() && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.ALMOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.L, 35, false, false, 500, 0);
        }
        
        slide(listView, SlideDir.U, 50, false, false, 500, 0);
        addButton.animate().setStartDelay(200).setDuration(500)
                .scaleX(1).scaleY(1).alpha(1).withLayer();
	}
	
	@Override
	public void onAnimateDisappear() {
		animate(mBtnNavBack, 0, 500, 0, 0, 0, true);
        animate(addButton, 0, 500, 0, 0, 0, true);
        slide(mNavTitle, SlideDir.U, 25, true, true, 500, 0);
        
        slide(listView, SlideDir.U, 50, true, true, 500, 0);
	}

    @Override
    protected Integer navTitleMaxLines() {
        // A title containing a space may wrap to three lines; a single word stays on one line.
        return ViewExtensionsKt.containsSpace(mNavTitle) ? 3 : 1;
    }
}
