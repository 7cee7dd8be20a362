package com.altadex.mymitsubishiconnect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.FragmentNavigator;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.valrira.atsp.service.AtspService2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Each layout that the app's code sets or inflates inflates, and holds the views that its code then
 * looks up, under the ids the code uses and of the classes the code casts them to. Layouts that name
 * a view or fragment class that is not in the build yet are left out until it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {

    /** layout:id=class,... ("~." is the app package, bare names are android.widget). */
    private static final String[] LAYOUTS = {
            "activity_base_section:content=RelativeLayout,section_bg_view=~.views.BackgroundView,sectionActionbar=androidx.constraintlayout.widget.ConstraintLayout,back_button=ImageButton,tv_actionbar_title_text=~.views.MMCTextView,section_action_button=ImageButton,section_contentview=androidx.fragment.app.FragmentContainerView",
            "activity_dummy:dummy_base_view=FrameLayout",
            "activity_helpnet:helpnet_pdf_view=com.github.barteksc.pdfviewer.PDFView,helpnet_toolbar=androidx.appcompat.widget.Toolbar",
            "activity_layout_toolbar:back_arrow=android.view.View,title=~.views.MMCTextView,bg_view=~.views.BackgroundView,add_card_close_button=ImageButton,holder=FrameLayout",
            "activity_main:username=EditText,password=EditText,loginbutton=Button",
            "activity_main2:main_content=RelativeLayout,fullscreen_content=~.views.BackgroundView,flipper_container=FrameLayout,section_contentview=FrameLayout,section_container=RelativeLayout,rl_container=RelativeLayout,rl_container_frame=FrameLayout,upper_lay=RelativeLayout,fragmentContainer=FrameLayout,section_vhr_top_layout=RelativeLayout,fragment_container=FrameLayout,evChargingContainer=RelativeLayout,evChargingId=FrameLayout,main_container=RelativeLayout,main_container_frame=FrameLayout,default_fl=RelativeLayout,default_fl_frame=FrameLayout,layout_main=RelativeLayout,layout_main_frame=FrameLayout,mainContainer=RelativeLayout,mainContainer_frame=FrameLayout,connection_indicator_view=android.view.View,toolbar_title=~.views.MMCTextView,remote_fota_notification=ImageButton,notification_badge=TextView,settings_btn=ImageButton,bottombar=~.views.BottomBar",
            "activity_search_destination:search_destination_icon_start=ImageView,search_destination_icon_end=ImageView,divider_line=android.view.View,search_destination_divider2=android.view.View,search_destination_section1=LinearLayout,search_destination_content_layout=RelativeLayout,search_destination_section2=LinearLayout,progressBar=ProgressBar,search_destination_destination_list=androidx.recyclerview.widget.RecyclerView,search_destination_title_text=TextView,tvErrorMessage=TextView,search_destination_empty_text=TextView,search_destination_options_root=android.view.View",
            "activity_service:section_bg_view=~.views.BackgroundView,sectionActionbar=android.view.View,section_contentview=FrameLayout,fragment_host=androidx.fragment.app.FragmentContainerView",
            "activity_store_front:backgroundView=~.views.BackgroundView,txtTitle=~.views.MMCTextView,btnDisconnectTownTerminal=~.views.MMCButton,container=FrameLayout",
            "activity_vhr_detail:section_bg_view=~.views.BackgroundView,vhr_detail_header_layout=LinearLayout,titleContainer=~.views.MMCTextView,vhr_detail_action_button=ImageButton,vhr_detail_vehicle_list=androidx.recyclerview.widget.RecyclerView",
            "adapter_bar_chart:adapter_bar_chart_label_text=TextView,adapter_bar_chart_divider=android.view.View,adapter_bar_chart_progress_bar=ProgressBar,adapter_bar_chart_chart_frame=FrameLayout",
            "adapter_bar_interval:cardView=androidx.cardview.widget.CardView,textView=TextView",
            "add_card_manually_fragment:add_card_widget=com.stripe.android.view.CardInputWidget,card_name_disabled_input_layout=com.google.android.material.textfield.TextInputLayout,card_name=~.views.CustomEditTextBox,card_state=~.views.CustomEditTextBox,card_state_disabled_input_layout=com.google.android.material.textfield.TextInputLayout,card_city_disabled_input_layout=com.google.android.material.textfield.TextInputLayout,card_city=~.views.CustomEditTextBox,card_streetAddress_disabled_input_layout=com.google.android.material.textfield.TextInputLayout,card_streetAddress=~.views.CustomEditTextBox,country_disabled_input_layout=com.google.android.material.textfield.TextInputLayout,country=~.views.CustomEditTextBox,card_zip_disabled_input_layout=com.google.android.material.textfield.TextInputLayout,card_zip=~.views.CustomEditTextBox,use_profile_address=~.views.MMCCheckBox,add_card_button=Button,scrollView=ScrollView,add_card_layout=LinearLayout",
            "alert_edittext:header=TextView,save=Button,cancel=Button,edittext=EditText",
            "auto_car_info:car_image=ImageView,car_info_vehicle_year=TextView,car_info_vehicle_model=TextView,car_info_service_sub_date=TextView,car_info_vch_time=TextView,car_info_vch_text_on_card=TextView",
            "auto_dashboard:btn_car_text_dashboard=android.view.View,btn_profile_text_dashboard=android.view.View",
            "auto_template_one_list:car_paged_list_view=com.google.android.apps.auto.sdk.ui.PagedListView",
            "autocomplete_localities_item:text=TextView",
            "bar_chart:barCardview=LinearLayout,barChart=androidx.recyclerview.widget.RecyclerView,legendRecycler=androidx.recyclerview.widget.RecyclerView,rounded_boundary=androidx.cardview.widget.CardView,titleView=TextView,valueView=TextView,xAxisLabel=TextView",
            "base_popup_dialog:textView=TextView,circular_indicator=ImageView,got_it_button=Button",
            "button_mmc_icon_centered:mmcTv=~.views.MMCTextView,mmcImageView=ImageView",
            "buttun_cstm:button=~.views.MMCButton",
            "calendar_smart_route_planner_layout:button=~.views.MMCButton,layout=LinearLayout,second_layout=LinearLayout,recyclerView=androidx.recyclerview.widget.RecyclerView,second_recycler_view=androidx.recyclerview.widget.RecyclerView,toolbar=~.views.CommonToolbarView,tvFooter=~.views.MMCTextView,tvSubTitle=~.views.MMCTextView,tvTitle=~.views.MMCTextView",
            "card_label_row:imgLine=android.view.View,txtRowTitle=~.views.MMCTextView,rbtRadio=RadioButton",
            "cell_form_registration:iv_checkmark=ImageView,tb_show_password=ToggleButton,text_input_layout_registration_input=com.google.android.material.textfield.TextInputLayout,text_input_entry_registration=~.views.MMCTextInputEditText",
            "cell_mileage_tracker_table_layout:txtHours=~.views.MMCTextView,txtDay=~.views.MMCTextView,txtFT=~.views.MMCTextView,txtDayOfWeek=~.views.MMCTextView,drivingLayout=RelativeLayout,drivingView=android.view.View",
            "common_toolbar_layout:tv_toolbar_title=~.views.MMCTextView,ib_action_bar_right=ImageButton,ib_action_bar_left=ImageButton",
            "component_grid_option_box:option_icon=ImageView,option_text=TextView,option_background=android.view.View",
            "components_option_view:EmailText=~.views.MMCTextView",
            "cons_big_button:btn_modal_confirm=Button",
            "cons_scroll_view:rv_day=androidx.recyclerview.widget.RecyclerView",
            "content_subscription_view:planContainer=android.view.View,mainMiddleTitle=android.view.View,planNameText=~.views.MMCTextView,planDetailText=~.views.MMCTextView,activeBadgeText=~.views.MMCTextView,planStatusText=~.views.MMCTextView,subscribeButton=~.views.MMCButton,secondPlanTitleText=~.views.MMCTextView,secondPlanDescText=~.views.MMCTextView,continueText=~.views.MMCTextView",
            "curfew_list_item:enabled_switch=~.views.CustomSwitch,name_view=~.views.MMCTextView,time_view=~.views.MMCTextView,repeat_view=~.views.MMCTextView",
            "curfews_row_checkbox:daysLayout=RelativeLayout",
            "curfews_row_dropdown:dropdownRow=RelativeLayout,timer=RelativeLayout,timePicker=TimePicker,dropdown=TextView",
            "curfews_row_text:nameInput=~.views.MMCTextInputEditText",
            "custom_env_dialog:hostEditText=EditText,httpPortEditText=EditText,mqttPortEditText=EditText,apiKeyEditText=EditText,select_mqtt_cer=androidx.appcompat.widget.AppCompatSpinner,select_http_cer=androidx.appcompat.widget.AppCompatSpinner,btnPositive=~.views.MMCTextView,btnNegative=~.views.MMCTextView",
            "custom_table_mileage_tracker_view:recyclerView=androidx.recyclerview.widget.RecyclerView,tvDivingTime=TextView,tvDistance=TextView",
            "date_picker_spinner:datePicker=DatePicker",
            "dialog_alert_detail:popup_icon=ImageView,popup_message=~.views.MMCTextView,popup_detail=~.views.MMCTextView,btn_popup_first=Button,btn_popup_second=Button,popup_title=~.views.MMCTextView",
            "dialog_alert_icon:popup_icon=ImageView,popup_text=~.views.MMCTextView,btn_popup_first=Button,btn_popup_second=Button,popup_title=~.views.MMCTextView",
            "dialog_cancel_service:headerText=~.views.MMCTextView,subtitleText=~.views.MMCTextView,body1Text=~.views.MMCTextView,secondaryActionButton=~.views.MMCButton,primaryActionButton=~.views.MMCButton",
            "dialog_custom_complex_nickname:messageTitle=TextView,messageBody=TextView,ok_button=Button,cancel_button=Button,inputNickname=EditText,nicknameTextInputLayout=com.google.android.material.textfield.TextInputLayout",
            "dialog_custom_textbox_and2buttons:heading_tv=TextView,save_txtviw_btn=Button,cancel_btn=Button,popup_et=EditText",
            "dialog_factory_reset:title_text=~.views.MMCTextView,message_text=~.views.MMCTextView,fourth_text=~.views.MMCTextView,btn_reset_primary=~.views.MMCButton,btn_reset_secondary=~.views.MMCTextView",
            "dialog_fingerprint:title_text=~.views.MMCTextView,message_text=~.views.MMCTextView,btn_primary=~.views.MMCButton,txt_secondary=~.views.MMCTextView",
            "dialog_info_layout:imageView=ImageView,titleTextView=~.views.MMCTextView,descriptionTextView=~.views.MMCTextView,secondDescriptionTextView=~.views.MMCTextView,actionButton=~.views.MMCButton,cancelTextView=~.views.MMCTextView",
            "dialog_layout:btnApply=Button,promoCodeInput=EditText,txtSubtitle=~.views.MMCTextView",
            "dialog_legal:content=TextView,action_btn=Button,dismiss_btn=Button",
            "dialog_name:btnSave=Button,btnClear=Button,edtInfoName=EditText,textViewTitle=TextView,textViewSubTitle=TextView",
            "dialog_oe_registration:tv_title=~.views.MMCTextView,dialog_button=Button",
            "dialog_picker:picker_title=TextView,picker_list=ListView",
            "dialog_popup_ok:popup_text=TextView,popup_icon=ImageView,btn_ok=Button",
            "dialog_popup_two_buttons:popup_text=TextView,popup_icon=ImageView,popup_button_left=Button,popup_button_right=Button",
            "dialog_privacy_failure:tst_status=~.views.MMCTextView,privacy_switch=~.views.CustomSwitch",
            "edit_prefrences_list_item:txtLanguageName=~.views.MMCTextView,cbxChoice=RadioButton",
            "ev_day_selector_view:dayLabel_1=~.views.MMCTextView,dayLabel_2=~.views.MMCTextView,dayLabel_3=~.views.MMCTextView,dayLabel_4=~.views.MMCTextView,dayLabel_5=~.views.MMCTextView,dayLabel_6=~.views.MMCTextView,dayLabel_7=~.views.MMCTextView",
            "expand_item:txtExpand=~.views.MMCTextView",
            "expendable_list_group:exp_list_heading=TextView",
            "filter_charging_station_layout:button=~.views.MMCButton,toggle_1=~.views.CustomSwitch,toggle_2=~.views.CustomSwitch,toggle_3=~.views.CustomSwitch,toggle_4=~.views.CustomSwitch,toggle_5=~.views.CustomSwitch,toggle_6=~.views.CustomSwitch,frameContainer=FrameLayout,linearContainer=LinearLayout,toolbar=~.views.CommonToolbarView",
            "fingerprint_confirm_dialog:icon_faceliveness=ImageView,title=~.views.MMCTextView,subtitle=~.views.MMCTextView,text_message=~.views.MMCTextView,button_footer=LinearLayout,text_action=~.views.MMCTextView",
            "force_update_notification:btnUpdate=Button",
            "fota_vehicle:vehicle_image=ImageView,scroll_view_detail=ScrollView,selected_model_name=~.views.MMCTextView,example_title=~.views.MMCTextView,example_description=~.views.MMCTextView,example_version=~.views.MMCTextView",
            "fragment_add_waypoints:add_waypoints_image_button=ImageButton,add_waypoints_first_button=~.views.MMCButton,add_waypoints_second_button=~.views.MMCButton,add_waypoints_third_button=~.views.MMCButton,add_waypoints_fourth_button=~.views.MMCButton,add_waypoints_first_image=ImageView,add_waypoints_second_image=ImageView,add_waypoints_top_layout=LinearLayout,add_waypoints_bottom_layout=LinearLayout,add_waypoints_left_layout=RelativeLayout,add_waypoints_right_layout=RelativeLayout,add_waypoints_scroll_view=androidx.core.widget.NestedScrollView,add_waypoints_recycler_view=androidx.recyclerview.widget.RecyclerView,add_waypoints_container_layout=RelativeLayout,add_waypoints_spinner=androidx.appcompat.widget.AppCompatSpinner,add_waypoints_first_text=~.views.MMCTextView,add_waypoints_second_text=~.views.MMCTextView,add_waypoints_third_text=~.views.MMCTextView,add_waypoints_fourth_text=~.views.MMCTextView,add_waypoints_fifth_text=~.views.MMCTextView,mapFuId=androidx.fragment.app.FragmentContainerView",
            "fragment_base_climate:climate_icon_button=~.views.MMCIconCenteredButton,climate_linear_container=LinearLayout,base_climate_content_layout=androidx.constraintlayout.widget.ConstraintLayout,base_climate_start_guideline=androidx.constraintlayout.widget.Guideline,base_climate_end_guideline=androidx.constraintlayout.widget.Guideline,base_climate_image_view=ImageView,climate_text_view=TextView,base_climate_secondary_layout=androidx.constraintlayout.widget.ConstraintLayout,second_icon_button=~.views.MMCIconCenteredButton,climate_second_text_view=TextView,toolbar=~.views.CommonToolbarView,base_climate_first_text=~.views.MMCTextView,base_climate_second_text=~.views.MMCTextView,base_climate_third_text=~.views.MMCTextView",
            "fragment_chamberlain_error:close_img=ImageView,error_img=ImageView,label=TextView,error=TextView",
            "fragment_chamberlain_terms_and_conditions:chamberlain_terms_and_conditions_action_button=~.views.MMCButton,chamberlain_terms_and_conditions_text_view=~.views.MMCTextView",
            "fragment_charge_schedule_list:charge_schedule_list_header_layout=LinearLayout,schedule_close_button=ImageButton,charge_schedule_list_content_layout=androidx.constraintlayout.widget.ConstraintLayout,charge_schedule_list_recycler_view=androidx.recyclerview.widget.RecyclerView,schedule_action_button=~.views.MMCButton,schedule_frame=FrameLayout,charge_schedule_list_first_text=TextView,charge_schedule_list_second_text=TextView,charge_schedule_list_third_text=TextView",
            "fragment_charge_schedule_new:day_selection_view=~.ev.ui.customviews.EvDaySelectionView,start_time_picker=~.ev.ui.customviews.EvScheduleTimePickerView,schedule_close_button=ImageButton,charge_schedule_new_first_layout=LinearLayout,charge_schedule_new_second_layout=LinearLayout,schedule_action_button=~.views.MMCButton,schedule_frame=FrameLayout,end_time_picker=~.ev.ui.customviews.EvScheduleTimePickerView,schedule_title_text=TextView",
            "fragment_choose_on_map:choose_on_map_map_layout=RelativeLayout,toolbar=~.views.CommonToolbarView,choose_on_map_title_text=TextView,map=androidx.fragment.app.FragmentContainerView",
            "fragment_confirm_appointment:ctv_name=~.views.MMCTextView,ctv_description=~.views.MMCTextView,ctv_dealer_name=~.views.MMCTextView,ctv_appointment_date=~.views.MMCTextView,ctv_appointment_time=~.views.MMCTextView,ctv_address=~.views.MMCTextView,ll_container=FrameLayout,crd_confirm=~.views.MMCButton",
            "fragment_connected_garage_info:continue_button=~.views.MMCButton",
            "fragment_connected_garage_info_hub:terms_and_conditions_button=~.views.MMCButton",
            "fragment_customer_concerns:rv_services=androidx.recyclerview.widget.RecyclerView,et_c_c_other=~.views.MMCEditText,btn_c_c_submit=~.views.MMCButton",
            "fragment_dealer_info:dealer_name=~.views.MMCTextView,dealer_address=~.views.MMCTextView,callToDealer=Button,attach_concern_button=~.views.MMCButton",
            "fragment_dealer_services:findDealerViewGroup=android.view.View,appointments_recycler_view=androidx.recyclerview.widget.RecyclerView,upcomingAppointmentsSectionTextView=~.views.MMCTextView,favoriteDealersSectionTextView=~.views.MMCTextView,favoriteDealersRecyclerView=androidx.recyclerview.widget.RecyclerView",
            "fragment_dg_my25_climate:dg_my25_climate_climate_setting_preview=~.views.ClimateSettingPreviewView,climate_icon_button=~.views.MMCIconCenteredButton,climate_linear_container=LinearLayout,ev_climate_view=~.ev.ui.customviews.EvClimateView,dg_my25_climate_constraint_container=androidx.constraintlayout.widget.ConstraintLayout,climate_second_container=RelativeLayout,climate_text_view=TextView,dg_my25_climate_second_relative_container=RelativeLayout,dg_my25_climate_button=~.views.MMCButton,second_icon_button=~.views.MMCIconCenteredButton,climate_second_text_view=TextView,toolbar=~.views.CommonToolbarView,vehicle_climate_setting=~.views.VehicleClimateSettingView,dg_my25_climate_overlay_view=android.view.View",
            "fragment_dg_my25_climate_schedule_new:day_selection_view=~.ev.ui.customviews.EvDaySelectionView,dg_my25_climate_schedule_new_separator_view=android.view.View,start_time_picker=~.ev.ui.customviews.EvScheduleTimePickerView,fragmentContainer=androidx.fragment.app.FragmentContainerView,dg_my25_climate_schedule_new_linear_container=LinearLayout,dg_my25_climate_schedule_new_seek_bar=SeekBar,schedule_action_button=~.views.MMCButton,schedule_frame=FrameLayout,end_time_picker=~.ev.ui.customviews.EvScheduleTimePickerView,dg_my25_climate_schedule_new_first_label=~.views.MMCTextView,schedule_title_text=~.views.MMCTextView,schedule_third_label=~.views.MMCTextView",
            "fragment_dialog_confirm:iv_icon_confirm_dialog=ImageView,tv_message_confirm_dialog=~.views.MMCTextView,tv_msg_confirm_dialog=~.views.MMCTextView,btn_yes_confirm_dialog=~.views.MMCButton,btn_cancel_confirm_dialog=~.views.MMCButton",
            "fragment_ev_climate:climate_icon_button=~.views.MMCIconCenteredButton,climate_linear_container=LinearLayout,ev_climate_view=~.ev.ui.customviews.EvClimateView,climate_second_container=LinearLayout,climate_text_view=TextView,second_icon_button=~.views.MMCIconCenteredButton,climate_second_text_view=TextView,toolbar=~.views.CommonToolbarView,ev_climate_message_text=~.views.MMCTextView",
            "fragment_factory_services:recyclerView=androidx.recyclerview.widget.RecyclerView,factory_services_title_text=~.views.MMCTextView,wheel_view_pager=~.views.wheelViewPager.WheelViewPager,next_button=~.views.MMCButton",
            "fragment_find_dealer:clearSearchImageButton=ImageButton,dealersRecyclerView=androidx.recyclerview.widget.RecyclerView,mainTextFragmentEditTextId=EditText,find_dealer_frame_container=FrameLayout,find_dealer_text_view=~.views.MMCTextView,find_dealer_button=~.views.MMCButton",
            "fragment_fob_pairing_message_layout:f1stMessageTitle=~.views.MMCTextView,f1stMessage=~.views.MMCTextView,f2ndMessage=~.views.MMCTextView,f3rdMessage=~.views.MMCTextView,fobKeyImage=ImageView",
            "fragment_garage_door_list:garage_door_list_recycler_view=androidx.recyclerview.widget.RecyclerView",
            "fragment_link_your_account:link_your_account_image_view=androidx.appcompat.widget.AppCompatImageView,link_your_account_title_text=~.views.MMCTextView,link_your_account_description_text=~.views.MMCTextView,link_your_account_button=~.views.MMCButton,link_your_account_first_link_text=~.views.MMCTextView,link_your_account_second_link_text=~.views.MMCTextView",
            "fragment_my25_climate_setting:toolbar=~.views.CommonToolbarView,animation_view=android.view.View,tv_information=~.views.MMCTextView,btn_set_climate_settings=~.views.MMCButton,fragmentContainerSettings=androidx.fragment.app.FragmentContainerView",
            "fragment_my25_climate_setting_container:recycler_view=androidx.recyclerview.widget.RecyclerView",
            "fragment_my_q_cancel_subscription:service_title=~.views.MMCTextView,service_description=~.views.MMCTextView,subscription_trial=~.views.MMCTextView,cancel_desc=~.views.MMCTextView,cancel_button=~.views.MMCButton",
            "fragment_my_q_settings:recycler_view=androidx.recyclerview.widget.RecyclerView",
            "fragment_package_detail:btn_vehicle_action=Button,rbtRadio=RadioButton,img_package=ImageView,scrollView=ScrollView,txtHeading=~.views.MMCTextView,txtCaption=~.views.MMCTextView,txt_package_info=~.views.MMCTextView,txtPackageDescription=~.views.MMCTextView,txtStatus=~.views.MMCTextView,txtRegularPrice=~.views.MMCTextView,lnTermsAndConditions=android.view.View",
            "fragment_payment_confirm:txt_total_price_warning=~.views.MMCTextView,txt_id=~.views.MMCTextView,btn_confirm=Button",
            "fragment_payment_method:lvPaymentCards=ListView",
            "fragment_phev_charging:vehicle_charging_view=~.ev.ui.customviews.PhevChargingView,middle_text_tv=~.views.MMCTextView,refresh_tv=~.views.MMCTextView,charge_completion_view=~.ev.ui.customviews.EvChargeCompletionView,ev_range_view=~.ev.ui.customviews.EvRangeView,charge_scheduler_layout=LinearLayout,next_schedule_tv=~.views.MMCTextView,schedule_btn=~.views.MMCIconCenteredButton,start_btn=~.views.MMCIconCenteredButton",
            "fragment_pin_entry:pin_entry_image_button=ImageButton,pin_entry_image_view=ImageView,pin_entry_text_view=~.views.MMCTextView,pin_entry_frame_layout=FrameLayout",
            "fragment_pne_charging:pne_charging_linear_layout=LinearLayout,value_text_primary=~.views.MMCTextView,pne_charging_charge_completion_view=~.ev.ui.customviews.PneChargeCompletionView,pne_charging_ev_range_view=~.ev.ui.customviews.PneEvRangeView,pne_charging_secondary_text_view=~.views.MMCTextView,pne_charging_icon_button=~.views.MMCIconCenteredButton,second_icon_button=~.views.MMCIconCenteredButton,pne_charging_charging_view=~.ev.ui.customviews.PneChargingView",
            "fragment_purchase_confirm:cycle_rules=android.view.View,payment_method_card=android.view.View,payment_method_image=android.view.View,service_image=ImageView,tv_title=~.views.MMCTextView,tv_subtitle=~.views.MMCTextView,tv_price=~.views.MMCTextView,summary_price1=~.views.MMCTextView,summary_price2=~.views.MMCTextView,summary_price3=~.views.MMCTextView,summary_price5=~.views.MMCTextView,summary_price6=~.views.MMCTextView,tv_card=~.views.MMCTextView,btn_confirm=Button,txt_LabelTitle=~.views.MMCTextView,recurring=android.view.View",
            "fragment_purchase_hub_web_view:purchase_hub_web_view_image_view=ImageView,purchase_hub_web_view_constraint_layout=androidx.constraintlayout.widget.ConstraintLayout,purchase_hub_web_view_button=~.views.MMCButton,purchase_hub_web_view_progress_bar=ProgressBar,purchase_hub_web_view_web_view=android.webkit.WebView",
            "fragment_purchase_myq:purchase_myq_recycler_view=androidx.recyclerview.widget.RecyclerView,purchase_myq_linear_layout=LinearLayout,purchase_myq_button=~.views.MMCButton,purchase_myq_payment_method_layout=android.view.View",
            "fragment_recommended_services:services_button=~.views.MMCButton,recommended_services_recycler_view=androidx.recyclerview.widget.RecyclerView",
            "fragment_report_stolen_vehicle:report_stolen_vehicle_button=~.views.MMCButton,report_stolen_vehicle_edit_text=~.views.MMCRightEditText,report_stolen_vehicle_second_edit_text=~.views.MMCRightEditText,report_stolen_vehicle_scroll_view=androidx.core.widget.NestedScrollView,report_stolen_vehicle_text_view=~.views.MMCTextView,report_stolen_vehicle_second_text_view=~.views.MMCTextView,report_stolen_vehicle_third_text_view=~.views.MMCTextView,report_stolen_vehicle_fourth_text_view=~.views.MMCTextView",
            "fragment_rx_climate:climate_icon_button=~.views.MMCIconCenteredButton,climate_linear_container=LinearLayout,ev_climate_view=~.ev.ui.customviews.EvClimateView,climate_second_container=LinearLayout,rx_climate_defrost_view=~.views.MaxDefrostView,climate_text_view=TextView,second_icon_button=~.views.MMCIconCenteredButton,climate_second_text_view=TextView,rx_climate_third_text_view=TextView,toolbar=~.views.CommonToolbarView",
            "fragment_select_garage_door:select_garage_door_image_view=ImageView,select_garage_door_text_view=~.views.MMCTextView,select_garage_door_second_text_view=~.views.MMCTextView,select_garage_door_button=~.views.MMCButton",
            "fragment_select_location:select_location_button_primary=~.views.MMCButton,select_location_button_secondary=~.views.MMCButton,select_location_coordinator_layout=androidx.coordinatorlayout.widget.CoordinatorLayout,select_location_frame_layout=FrameLayout,select_location_image_view=ImageView,select_location_linear_layout1=LinearLayout,select_location_linear_layout2=LinearLayout,select_location_linear_layout3=LinearLayout,select_location_linear_layout4=LinearLayout,select_location_linear_layout5=LinearLayout,select_location_linear_layout6=LinearLayout,select_location_linear_layout7=LinearLayout,select_location_linear_layout8=LinearLayout,select_location_linear_layout9=LinearLayout,progressBar=ProgressBar,select_location_relative_layout=RelativeLayout,toolbar=~.views.CommonToolbarView,select_location_text_view1=~.views.MMCTextView,select_location_text_view2=~.views.MMCTextView,select_location_text_view3=~.views.MMCTextView,select_location_text_view4=~.views.MMCTextView,select_location_text_view5=~.views.MMCTextView,select_location_text_view6=~.views.MMCTextView,map=androidx.fragment.app.FragmentContainerView",
            "fragment_service:rv_services=androidx.recyclerview.widget.RecyclerView",
            "fragment_setting_charging_charge:setting_charging_charge_button=~.views.MMCButton,setting_charging_charge_edit_text=~.views.AutoResizeMultilineEdittext,setting_charging_charge_linear_layout=LinearLayout,setting_charging_charge_frame_layout=FrameLayout,setting_charging_charge_text_view1=~.views.MMCTextView,setting_charging_charge_text_view2=~.views.MMCTextView,setting_charging_charge_text_view3=~.views.MMCTextView,setting_charging_charge_text_view4=~.views.MMCTextView",
            "fragment_storefront_purchase_confirm:panel_payment_noncc=android.view.View,radio_button=android.view.View,btn_list_item_settings=android.view.View,img_detail=ImageView,txt_name=~.views.MMCTextView,txt_desc=~.views.MMCTextView,txt_price=~.views.MMCTextView,txt_total=~.views.MMCTextView,txt_subtotal=~.views.MMCTextView,txt_fees=~.views.MMCTextView,txt_tax_amount=~.views.MMCTextView,txt_tax_rate_label=~.views.MMCTextView,txt_item_label=~.views.MMCTextView",
            "fragment_tile_content:iv_title=ImageView,txtTitle=~.views.MMCTextView,txtDetail=~.views.MMCTextView",
            "fragment_time_slots:rv_hours_availability=androidx.recyclerview.widget.RecyclerView,ted_appointment_preview=~.views.MMCTextView,time_slots_text_view=TextView,next_button=~.views.MMCButton",
            "fragment_transport_options:services_button=~.views.MMCButton,transport_options_recycler_view=androidx.recyclerview.widget.RecyclerView",
            "fragment_upcomming_appointment:buttonCallNow=~.views.MMCButton,upcomming_appointment_text_view1=~.views.MMCTextView,upcomming_appointment_text_view2=~.views.MMCTextView,upcomming_appointment_text_view3=~.views.MMCTextView,upcomming_appointment_text_view4=~.views.MMCTextView,upcomming_appointment_button2=~.views.MMCButton,upcomming_appointment_guideline=androidx.constraintlayout.widget.Guideline,content=FrameLayout,next_button=~.views.MMCButton,upcomming_appointment_scroll_view=ScrollView,upcomming_appointment_text_view5=~.views.MMCTextView,upcomming_appointment_text_view6=~.views.MMCTextView,upcomming_appointment_text_view7=~.views.MMCTextView,upcomming_appointment_text_view8=~.views.MMCTextView,upcomming_appointment_view1=android.view.View,upcomming_appointment_text_view9=~.views.MMCTextView,upcomming_appointment_text_view10=~.views.MMCTextView",
            "garage_activity_view:garage_icon=ImageView,garage_title=TextView,garage_subtitle=TextView,item_garage_button=androidx.constraintlayout.widget.ConstraintLayout",
            "geofence_address_search_view:separator_view=android.view.View,geofence_address_search_view_slider_bar_area=LinearLayout,geofence_address_search_view_sub_container=LinearLayout,geofence_address_search_view_tv_search_lable=~.views.MMCTextView,geofence_address_search_view_tv_subtitle=~.views.MMCTextView,search_bar=EditText,geofence_address_search_view_updown_bar_search=~.views.CustomSeekBar",
            "go_next_view:txt_go_next=~.views.FontFitTextView",
            "header_vehicle_cstm:txt_vehicle=TextView",
            "info_popup_dialog:popup_text=~.views.MMCTextView",
            "item_add_watpoints:add_watpoints_iv_arrow=ImageView,add_watpoints_iv_location_icon=ImageView,add_watpoints_iv_pin=ImageView,add_watpoints_rl_route_row=RelativeLayout,add_watpoints_rl_search_location=RelativeLayout,add_watpoints_tv_distance=~.views.MMCTextView,add_watpoints_tv_miles=~.views.MMCTextView,add_watpoints_view_devider=android.view.View",
            "item_charging_station_charger_list:charger_type_icon=ImageView,charger_type=~.views.MMCTextView,charger_available_count=~.views.MMCTextView,charger_total_count=~.views.MMCTextView",
            "item_charging_station_list:station_name=~.views.MMCTextView,station_distance=~.views.MMCTextView,charger_point_list=androidx.recyclerview.widget.RecyclerView,item_charger_click_area=FrameLayout",
            "item_charging_station_option:charger_type_icon=ImageView,charger_type=~.views.MMCTextView,charger_available_count=~.views.MMCTextView,charger_total_count=~.views.MMCTextView",
            "item_dealer:dealer_title=~.views.MMCTextView,item_description=~.views.MMCTextView,favorite_icon=ImageView,distance=TextView",
            "item_dg_my25_evschedule:main_content=android.view.View,icon_switch=~.views.CustomSwitch,title=~.views.MMCTextView,clocks_tv=~.views.MMCTextView,date_selection_view=~.ev.ui.customviews.EvDaySelectionView,climate_setting_preview_view=~.views.ClimateSettingPreviewView",
            "item_evschedule:main_content=android.view.View,icon_switch=~.views.CustomSwitch,title=~.views.MMCTextView,clocks_tv=~.views.MMCTextView,date_selection_view=~.ev.ui.customviews.EvDaySelectionView,climate_setting_preview_view=~.views.ClimateSettingPreviewView",
            "item_multiline:item_name=TextView,price=TextView",
            "item_new_schedule_layout:title=TextView",
            "item_radio_button:item_name=TextView",
            "item_service:service_title=~.views.MMCTextView,service_description=~.views.MMCTextView",
            "item_tab_layout_mileage_charging_history_table_view:tvTitle=~.views.MMCTextView,tvValue=~.views.MMCTextView,tvDay=~.views.MMCTextView",
            "item_time:item_name=TextView",
            "item_vehicle_child_climate_setting:climate_switch=~.views.CustomSwitch",
            "item_vehicle_group_climate_setting:climate_switch=~.views.CustomSwitch,separator_view=android.view.View,vehicle_group_climate_setting_view_startline=androidx.constraintlayout.widget.Guideline,vehicle_group_climate_setting_tv_categories=ImageView,vehicle_group_climate_setting_view_end=android.view.View,vehicle_group_climate_setting_rv_child_list=androidx.recyclerview.widget.RecyclerView,vehicle_group_climate_setting_tv_group_name=~.views.MMCTextView",
            "item_vehicle_view_climate_setting:vehicle_view_climate_setting_vehicon=ImageView,vehicle_climate_setting=~.views.VehicleClimateSettingView",
            "item_vhr:vhr_icon=ImageView,vhr_name_tv=TextView,vhr_status_tv=TextView,vhr_status_layout=LinearLayout,header_tv=TextView,btnShowMore=Button,vhr_sub_status_tv=TextView,vDividerHeader=android.view.View,vDividerFooter=android.view.View,tvTirePressure0=~.views.MMCTextView,tvTirePressure1=~.views.MMCTextView,tvTirePressure2=~.views.MMCTextView,tvTirePressure3=~.views.MMCTextView,tvUnit=~.views.MMCTextView,llTirePressureLeft=LinearLayout,llTirePressureRight=LinearLayout",
            "item_vhr_property:ivw_prp_txtLMH2=~.views.MMCTextView,ivw_prp_txtRMH2=~.views.MMCTextView,ivw_prp_imgM2=ImageView",
            "item_wheel:wheel_item_text=~.views.MMCTextView,wheel_item_background=androidx.constraintlayout.widget.ConstraintLayout",
            "layout_alert_dialog:message=~.views.MMCTextView,btn_right=~.views.MMCTextView,btn_left=~.views.MMCTextView",
            "layout_confirm_cancel:cancel_button=~.views.MMCButton,tv_contact=TextView",
            "layout_enter_account_setup:tilEmail=com.google.android.material.textfield.TextInputLayout,firstNameLayout=LinearLayout,tilFirstName=com.google.android.material.textfield.TextInputLayout,tilFirstNameAddon=com.google.android.material.textfield.TextInputLayout,lastNameLayout=LinearLayout,tilLastName=com.google.android.material.textfield.TextInputLayout,tilLastNameAddon=com.google.android.material.textfield.TextInputLayout,tilCountryCode=com.google.android.material.textfield.TextInputLayout,tilPhoneNumber=com.google.android.material.textfield.TextInputLayout,edtFirstName=~.views.MMCTextInputEditText,edtFirstNameAddon=~.views.MMCTextInputEditText,edtLastName=~.views.MMCTextInputEditText,edtLastNameAddon=~.views.MMCTextInputEditText,edtEmail=~.views.MMCTextInputEditText,edtCountryCode=~.views.MMCTextInputEditText,edtPhoneNumber=~.views.MMCTextInputEditText,phoneNumberView=android.view.View,btnNext=Button",
            "layout_enter_account_setup_jp:tilEmail=com.google.android.material.textfield.TextInputLayout,firstNameLayout=LinearLayout,tilFirstName=com.google.android.material.textfield.TextInputLayout,tilFirstNameAddon=com.google.android.material.textfield.TextInputLayout,lastNameLayout=LinearLayout,tilLastName=com.google.android.material.textfield.TextInputLayout,tilLastNameAddon=com.google.android.material.textfield.TextInputLayout,tilCountryCode=com.google.android.material.textfield.TextInputLayout,tilPhoneNumber=com.google.android.material.textfield.TextInputLayout,edtFirstName=~.views.MMCTextInputEditText,edtFirstNameAddon=~.views.MMCTextInputEditText,edtLastName=~.views.MMCTextInputEditText,edtLastNameAddon=~.views.MMCTextInputEditText,edtEmail=~.views.MMCTextInputEditText,edtCountryCode=~.views.MMCTextInputEditText,edtPhoneNumber=~.views.MMCTextInputEditText,phoneNumberView=android.view.View,btnNext=Button",
            "layout_mileage_charging_history_info:tvMonthOrYear=TextView,tvThisMonth=TextView,tvEstimateCharge=TextView,rl_root=RelativeLayout",
            "layout_mileage_charging_history_table_view:recyclerView=androidx.recyclerview.widget.RecyclerView,tvDrivingTime=TextView,tvDistance=TextView,lnTitle=LinearLayout",
            "layout_multi_device_login:btn_ok=~.views.MMCButton",
            "layout_popup_remote_climate:txtCancel=android.view.View,txtYes=android.view.View,txtContent=~.views.MMCTextView,txtItIsSafe=~.views.MMCTextView,img_cancel=ImageView,btn_it_is_safe=androidx.appcompat.widget.AppCompatButton,btn_set_climate=androidx.appcompat.widget.AppCompatButton",
            "layout_remote_alert_dialog:message=~.views.MMCTextView,btn_right=~.views.MMCTextView",
            "layout_scrollable_chart_view:barMonthlyChart=com.github.mikephil.charting.charts.BarChart,barYearlyChart=com.github.mikephil.charting.charts.BarChart,errorMsg=TextView,progress=ProgressBar,tvKm=TextView",
            "layout_smart_route_planner_list_item:itemHeadingText=~.views.MMCTextView,itemSubHeadingText=~.views.MMCTextView,itemSmallSubHeadingText=~.views.MMCTextView,itemLeadingIcon=ImageView,item_frame=RelativeLayout",
            "layout_success_popup:dialog_success_title=TextView,dialogClose=Button",
            "layout_vehicle_status_remoteop:vehicleStatusTitle=~.views.MMCTextView,vehicleStatusIcon=ImageView,hiddenImageview=ImageView,vehicleStatusSubtitle=~.views.MMCTextView",
            "layout_vin_location_dialog:layoutUk=android.view.View,layoutJapan=android.view.View,layoutOceania=android.view.View,layoutThailand=android.view.View,layoutEurope=android.view.View,layoutIndonesia=android.view.View,secondaryCtaBtn=~.views.MMCButton",
            "layout_wheel_view_pager:wheel_arrow_previous=ImageButton,wheel_arrow_next=ImageButton,wheel_recycler=androidx.recyclerview.widget.RecyclerView",
            "lets_get_started_demo_link:lets_get_started_demo_link_text=~.views.MMCTextView,lets_get_started_demo_center=~.views.MMCTextView",
            "lets_get_started_header:lets_get_started_header_text=TextView",
            "lets_get_started_section_buttons:enter_vin_button=Button,login_button=Button",
            "li_mileage_tracker_date_layout:ll_date_of_mileage=LinearLayout,tv_day=~.views.MMCTextView,v_highlight_date=android.view.View,tv_month=~.views.MMCTextView",
            "list_group:txtCardLastFour=~.views.MMCTextView",
            "list_item:list_view_item_title_textview=TextView,list_view_item_message_text_view=TextView,list_item_delete_button=ImageButton",
            "list_item_menu_value:left_text=TextView,right_text=TextView",
            "list_item_payment_method:txtCardLastFour=~.views.MMCTextView,btnChecked=RadioButton,imgMoreInfo=ImageView",
            "list_item_payment_methods:txt_item_label=~.views.MMCTextView,btn_list_item_settings=android.view.View,radio_button=RadioButton",
            "list_item_payment_methods_header:txt_item_label=~.views.MMCTextView",
            "list_item_promo_code:txtCardLastFour=~.views.MMCTextView,txtPromoCode=~.views.MMCTextView",
            "list_item_store:txtTitle=~.views.MMCTextView,txtDetail=~.views.MMCTextView,txtPrice=~.views.MMCTextView,imgProduct=ImageView,btnDetail=Button,btnChecked=RadioButton,txtDaysLeft=~.views.MMCTextView",
            "list_item_update_preset:label=TextView,value=TextView,radio_button=RadioButton,image_arrow=ImageView",
            "list_item_vehicle_type:tvTitle=TextView,tvBody=TextView,imageView=ImageView,selectedView=android.view.View",
            "lock_status_layout:lockStatusTitle=~.views.MMCTextView,lockStateIcon=ImageView,lockIcon=ImageView,lockStatusSubtitle=~.views.MMCTextView",
            "login_page_footer:loginButton=Button,newHereSignupLink=~.views.MMCTextView,helpAndSupport=~.views.MMCTextView,resetPasswordLink=TextView",
            "login_page_form:emailTextInputLayout=com.google.android.material.textfield.TextInputLayout,emailEditText=~.views.MMCTextInputEditText,passwordTextInputLayout=com.google.android.material.textfield.TextInputLayout,passwordEditText=~.views.MMCTextInputEditText,fingerprintSwitch=androidx.appcompat.widget.SwitchCompat,fingerprintButton=ImageButton",
            "mm_base_alert_dialog:message=~.views.MMCTextView,negative=~.views.MMCTextView,positive=~.views.MMCTextView",
            "mm_picker_dialog:dialogHeader=TextView,listview=ListView",
            "mmc_cell_dealer_appointment:text_view_title=~.views.MMCTextView,text_view_date=~.views.MMCTextView",
            "myq_settings_enabled_item_view:settings_title_text_view=TextView",
            "myq_subscription_item_view:subscription_title_text_view=TextView,subscription_description_text_view=TextView,subscription_price_text_view=TextView,subscription_image_view=ImageView,subscription_radio_button=RadioButton",
            // RegionSection and VinManualEntrySectionDemoMode both add the button they look up to
            // their own content, so it is the root; it can hold only one id: RegionSection's.
            "next_button:button=~.views.MMCButton",
            "no_packages_available:titleTextView=TextView",
            "not_working_dlg:closep=android.view.View,leavep=android.view.View,tw_not_working=~.views.MMCTextView",
            "notification_banner_view:banner_textView=TextView",
            "notification_option_item:optionCheckBox=~.views.MMCCheckBox",
            "notification_settings_channel_row:notification_title=~.views.MMCTextView,notification_toggle=~.views.CustomSwitch,notification_subtitle=~.views.MMCTextView,notification_channel_icon=ImageView",
            "notification_settings_marketing_row:notification_title=~.views.MMCTextView,notification_toggle=~.views.CustomSwitch",
            "notifications_channel_item:icon=ImageView,label=~.views.MMCTextView",
            "notifications_item:title=TextView,body=TextView,delete=ImageButton",
            "overlay_confirm_button:backgroundContent=android.view.View,iv_dismiss=ImageView",
            "package_info:packagename=~.views.MMCTextView,price=~.views.MMCTextView,country=~.views.MMCTextView,imageview=ImageView,durationCount=~.views.MMCTextView,subNameYear=android.view.View,select=Button,packageselected=RadioButton,dailyfreetextview=TextView,packageDescriptionDates=~.views.MMCTextView",
            "package_list_category_header:productcode=~.views.MMCTextView",
            "package_list_category_item:productcode=~.views.MMCTextView,subscriptionsProgress=android.view.View,imageview2=ImageView",
            "package_list_section:packagelist=ExpandableListView",
            "payment_title_row:txtRowTitle=~.views.MMCTextView",
            "photo_layout:backgroundView=~.views.BackgroundView,button=~.views.MMCButton,toolbar=~.views.CommonToolbarView",
            "preset_list_item:txt_preset_name=TextView,preset_size_bottom_line=android.view.View",
            "promo_code:productcode=~.views.MMCTextView,promo=~.views.MMCTextView,addPromoCodeHolder=RelativeLayout",
            "promo_code_dialog:apply=Button,promoEditText=EditText,title=~.views.MMCTextView",
            "property_detail_dialog:circularBackground=LinearLayout,iconImageView=ImageView,titleText=~.views.MMCTextView,valueText=~.views.MMCTextView,unitText=~.views.MMCTextView,noteText=~.views.MMCTextView,closeButton=~.views.MMCTextView,frontLeftText=~.views.MMCTextView,frontRightText=~.views.MMCTextView,rearLeftText=~.views.MMCTextView,rearRightText=~.views.MMCTextView,tirePressureUnit=~.views.MMCTextView,tirePressureRowLeft=LinearLayout,tirePressureRowRight=LinearLayout,customViewContainer=LinearLayout",
            "purchase_button:purchaseButton=Button",
            "region_item_view:region_text=~.views.MMCTextView",
            "region_language_item:txtExpand=~.views.MMCTextView",
            "region_language_parent:txtExpand=~.views.MMCTextView",
            "region_language_va:recycler_view_region=androidx.recyclerview.widget.RecyclerView",
            "region_list_item:regionItem=~.views.MMCTextView",
            "region_listitem:region_item_lbl_title=~.views.MMCTextView",
            "remote_operation_popup:dge_engine_closeImageParent=android.view.View,dge_engine_image=android.view.View,dge_engine_titleText=~.views.MMCTextView,dge_engine_descLabel=~.views.MMCTextView,dge_engine_closeImage=ImageView,dge_engine_btnEngine=Button,dge_engine_btnSetClimate=Button,dge_engine_contentView=android.view.View",
            "resource_help_option_item:text=TextView,subtext=TextView,switch_control=~.views.CustomSwitch,col_left=RelativeLayout,col_right=RelativeLayout",
            "ro_autoplus_overlay:content_detail=android.view.View,content_icon=android.view.View,title=~.views.MMCTextView,txt_detail=~.views.MMCTextView,btn_defrost=ImageView,btn_confirm=Button,cta_save_remote=android.view.View,panel_additional=android.view.View",
            "ro_autplus_toggle:txt_auto_view=TextView,ic_auto_disabled=android.view.View,ic_auto_enabled=android.view.View",
            "ro_vehicle_selection_section:vehicle_name_text=~.views.AutoResizeMultilineTextView,vehicle_name_drop=~.views.DropDownImageView",
            "row_vehicle_nav_settings:vnav_settings_vehicle_image=androidx.appcompat.widget.AppCompatImageView,row_parental=LinearLayout,row_license_plate=LinearLayout,nickname_row=LinearLayout,vehicle_name_text=TextView,vehicle_vin=TextView,vehicle_license_plate=TextView,vehicle_nickname=TextView,vehicle_privacy_label=TextView,vehicle_privacy_status=TextView,row_factory_reset=LinearLayout,factory_reset_text=~.views.MMCTextView,vehicle_privacy_switch=~.views.CustomSwitch,nickname_hint=TextView,row_privacy=LinearLayout,row_fota=LinearLayout,license_plate_arrow=android.view.View,txt_nickname_and_pin_arrow=android.view.View",
            "schedule_setting_layout:schedule_setting_layout_button=~.views.MMCButton,checkBox=~.views.MMCCheckBox,imageView1=ImageView,imageView2=ImageView,schedule_setting_layout_layout1=LinearLayout,schedule_setting_layout_layout2=LinearLayout,seekBar=SeekBar,toolbar=~.views.CommonToolbarView,schedule_setting_layout_text_view1=~.views.MMCTextView,schedule_setting_layout_text_view2=~.views.MMCTextView,schedule_setting_layout_text_view3=~.views.MMCTextView,schedule_setting_layout_text_view4=~.views.MMCTextView,schedule_third_label=~.views.MMCTextView,score_label=~.views.MMCTextView",
            "sd_package_detail:select_package_btn=Button,select_package_rb=RadioButton,package_image=ImageView,package_scroll=ScrollView,package_title=~.views.MMCTextView,package_subtitle=~.views.MMCTextView,package_footnote=~.views.MMCTextView,package_price=~.views.MMCTextView,package_days_left=~.views.MMCTextView",
            "sd_payment_confirmation:tvInfo=~.views.MMCTextView,tvNum=~.views.MMCTextView",
            "search_charging_station_layout:toolbar=~.views.CommonToolbarView,rl_map_container=RelativeLayout,cl_bottom_layout=androidx.constraintlayout.widget.ConstraintLayout,linear_layout=LinearLayout,text_view=~.views.MMCTextView,recycler_view=androidx.recyclerview.widget.RecyclerView",
            "search_destination_options_view:ln_options=LinearLayout,ln_favorite=LinearLayout,ln_history=LinearLayout,tv_search_history=~.views.MMCTextView,ln_charging_station=LinearLayout,chargeStationTextview=TextView,tvRequireInternet=TextView,tvNoDataBadge=TextView",
            "section_enter_licen_plate:background_view=~.views.BackgroundView,titleTextView=~.views.MMCTextView,button_submit=~.views.MMCButton,back_button=ImageButton,divider_view=android.view.View,firstEditText=android.view.View,secondEditText=android.view.View,thirdEditText=android.view.View,fourthEditText=~.views.MMCEditText",
            "section_factory_settings:tvSubscription=TextView,layoutActivePackages=LinearLayout,imvVehicle=androidx.appcompat.widget.AppCompatImageView,tvInstructionTitle=~.views.MMCTextView,viewInstructionBody=android.view.View,tvTitle=~.views.MMCTextView,radio_group=RadioGroup,tvMessage=TextView,btnRemoveVehicle=~.views.MMCButton",
            "section_header_layout:header=TextView",
            "section_icon_header:header_icon_image=ImageView",
            "section_lastmile_navigation_info:mmctv_current_map=~.views.MMCTextView,mmctv_last_mile=~.views.MMCTextView,mmcb_directions=~.views.MMCButton,mmctv_current_location=~.views.MMCTextView",
            "section_pairing:tvSectionRegPairLine1Part1=~.views.MMCTextView,tvSectionRegPairLine2Part1=~.views.MMCTextView,tvSectionRegPairLine3Part1=~.views.MMCTextView,tvSectionRegPairLine4Part1=~.views.MMCTextView,tvIntroPairingTopLine=~.views.MMCTextView,tvIntroPairingBottomLine=~.views.MMCTextView,BtnStartPairing=~.views.MMCButton,llConstructionParent=LinearLayout",
            "section_preset_select:preset_button_back=~.views.MMCButton,preset_button_back_2=~.views.MMCButton,vehicle_profile_img_side=ImageView,top_guide=androidx.constraintlayout.widget.Guideline,list_view=ListView",
            "section_preset_select_list_item:preset_name=TextView,preset_subtitle=TextView,edit_icon=ImageView,queuedLogoIcon=android.view.View,loadingImage=ImageView",
            "select_charging_station_bottom_layout:toolbar=~.views.CommonToolbarView,rl_map_container=RelativeLayout,ln_bottom_menu=LinearLayout,linear_layout1=LinearLayout,text_view1=~.views.MMCTextView,text_view2=~.views.MMCTextView,text_view3=~.views.MMCTextView,text_view4=~.views.MMCTextView,text_view5=~.views.MMCTextView,text_view6=~.views.MMCTextView,text_view7=~.views.MMCTextView,text_view8=~.views.MMCTextView,text_view9=~.views.MMCTextView,text_view10=~.views.MMCTextView,text_view11=~.views.MMCTextView,linear_layout3=LinearLayout,linear_layout4=LinearLayout,linear_layout6=LinearLayout,linear_layout7=LinearLayout,linear_layout8=LinearLayout,linear_layout9=LinearLayout,sv_charging_detail=androidx.core.widget.NestedScrollView,recycler_view1=androidx.recyclerview.widget.RecyclerView,recycler_view2=androidx.recyclerview.widget.RecyclerView,ln_buttons_layout=LinearLayout,btn_set_as_destination=~.views.MMCButton,btn_send_to_car=~.views.MMCButton",
            "select_garage_door_item_view:gateway_name_text_view=TextView,garage_name_text_view=TextView,selected_text_view=TextView",
            "select_payment_method:productcode=~.views.MMCTextView,addCardButtonHolder=android.view.View,packageselected=RadioButton,arrowIndicator=ImageView",
            "selection_month_view_layout:layout=LinearLayout,viewLineBelow=android.view.View,tv_year=~.views.MMCTextView",
            "service_action_bar:backButton=ImageButton,actionBarTitle=~.views.MMCTextView",
            "service_dialog_layout:service_dialog_container_layout=LinearLayout,service_dialog_message=~.views.MMCTextView,service_dialog_message_image=androidx.appcompat.widget.AppCompatImageView,next_button=~.views.MMCButton,service_dialog_layout_negative_button=~.views.MMCButton",
            "settings_account_settings_header_row:txtTitle=~.views.MMCTextView,imgCheckedIcon=ImageView",
            "settings_account_settings_value_row:txtTitle=~.views.MMCTextView,txtValue=~.views.MMCTextView",
            "settings_list_item:title=~.views.MMCTextView,subtitle=~.views.MMCTextView,icon=ImageView",
            "settings_switch_row:txtTitle=~.views.MMCTextView,txtValue=~.views.MMCTextView,toggleSwitch=~.views.CustomSwitch",
            "sideview_climate:climate_sidebar_tv_temperature=TextView,climate_sidebar_sb_temperature=SeekBar",
            "smart_route_calendar_event_item:tv_date=~.views.MMCTextView,tv_name=~.views.MMCTextView,tv_location=~.views.MMCTextView,tv_time=~.views.MMCTextView,ll_card_view=androidx.cardview.widget.CardView",
            "smart_route_planner_calendar_supported_month_item:tv_year=~.views.MMCTextView,tv_month_name=~.views.MMCTextView,ll_month=LinearLayout,v_indicator=android.view.View",
            "speed_limit_status_item:statusLabel=~.views.MMCTextView,enableSwitch=~.views.CustomSwitch",
            "subscription_status:productcode=~.views.MMCTextView,startDateTextView=~.views.MMCTextView,endDateTextView=~.views.MMCTextView,descriptionDatesTextView=~.views.MMCTextView",
            "subsection_header:lblSubtitle=TextView",
            "syra_nix_planner_layout:syra_nix_planner_layout_srp_icon_img=ImageView,syra_nix_planner_layout_srp_not_connected_layout=LinearLayout,syra_nix_planner_layout_srp_sections_layout=LinearLayout,syra_nix_planner_layout_srp_sections_parent_layout=LinearLayout,syra_nix_planner_layout_srp_sections_recycler=androidx.recyclerview.widget.RecyclerView,toolbar=~.views.CommonToolbarView,syra_nix_planner_layout_srp_type_info_txt=~.views.MMCTextView,syra_nix_planner_layout_srp_type_message_txt=~.views.MMCTextView,syra_nix_planner_layout_srp_type_title_txt=~.views.MMCTextView,syra_nix_planner_layout_srp_vhr_action_message_txt=~.views.MMCTextView",
            "timepicker_view:ego=TextView,dropdown=TextView,timer=RelativeLayout,timePicker=android.view.View",
            "vehicle_control_spinner_display:vehicle_control_spinner_value=~.views.MMCTextView",
            "vehicle_finder_bottom_sheet:bottomSheet=LinearLayout,textStatus=~.views.MMCTextView,bottomSheetHandle=RelativeLayout,bottom_sheet_title=~.views.MMCTextView,menu_row_top=LinearLayout,menu_item0_layout=RelativeLayout,menu_item1_layout=RelativeLayout,menu_item0_icon=ImageView,menu_item1_icon=ImageView,menu_item0_label=TextView,menu_item1_label=TextView,menu_row_middle=LinearLayout,menu_item2_layout=RelativeLayout,menu_item3_layout=RelativeLayout,menu_item2_icon=ImageView,menu_item3_icon=ImageView,menu_item2_label=TextView,menu_item3_label=TextView,menu_row_bottom=LinearLayout,menu_item4_layout=RelativeLayout,menu_item5_layout=RelativeLayout,menu_item4_icon=ImageView,menu_item5_icon=ImageView,menu_item4_label=TextView,menu_item5_label=TextView",
            "vehicle_items_section:rv_vehicle_list=androidx.recyclerview.widget.RecyclerView",
            "vehicle_list_item_layout:vehicle_image=ImageView,name_text=TextView,vin_text=TextView,select_button=~.views.MMCButton,title=TextView,tvSubTitle=TextView,tvSubTitle2=TextView,imageIcon=ImageView,extraSubTitleLayout=LinearLayout,tv_tire_pressure_0=TextView,tv_tire_pressure_1=TextView,tv_tire_pressure_2=TextView,tv_tire_pressure_3=TextView,tvUnit=TextView,ll_tire_unit_status_left=LinearLayout,ll_tire_unit_status_right=LinearLayout",
            "vehicle_list_view:paged_vehicle_view=com.google.android.apps.auto.sdk.ui.PagedListView",
            "vhr_charging_history_item:vChart=~.ev.ui.presentation.vhr.view.charginghistory.chart.ChargingHistoryChartView,vInfo=~.ev.ui.presentation.vhr.view.charginghistory.info.ChargingHistoryInfoView,divider_line=android.view.View,lnRoot=LinearLayout,radio=RadioGroup,rb_monthly=RadioButton,rb_yearly=RadioButton,rvMonthly=androidx.recyclerview.widget.RecyclerView,rvYearly=androidx.recyclerview.widget.RecyclerView,vTable=~.ev.ui.presentation.vhr.view.charginghistory.table.ChargingHistoryTableView,tvErrorMessage=TextView,radioButton_canny_monthly=RadioButton,radioButton_canny_yearly=RadioButton,charging_history_chart_view=~.ev.ui.presentation.vhr.view.charginghistory.chart.ChargingHistoryChartView,charging_history_info_view=~.ev.ui.presentation.vhr.view.charginghistory.info.ChargingHistoryInfoView,charging_history_table_view=~.ev.ui.presentation.vhr.view.charginghistory.table.ChargingHistoryTableView,rv_monthly_table_item_vhr_table_view=androidx.recyclerview.widget.RecyclerView,rv_yearly_table_item_vhr_table_view=androidx.recyclerview.widget.RecyclerView,item_vhr_view_pb_loading=ProgressBar,item_vhr_view_tv_error_message=TextView,vhr_view_ln_root=LinearLayout",
            "vhr_cruising_range_view:vhr_cruising_range_view_first_range_view=android.view.View,vhr_cruising_range_view_second_range_view=android.view.View,vhr_cruising_range_view_third_range_view=android.view.View,vhr_cruising_range_view_fourth_range_view=android.view.View,vhr_cruising_range_view_progress_bar=ProgressBar,vhr_cruising_range_view_range_value_text=~.views.MMCTextView,vhr_cruising_range_view_range_unit_text=~.views.MMCTextView",
            "vhr_detail_header_item:vhr_detail_header_item_header_layout=LinearLayout,progressBar=androidx.core.widget.ContentLoadingProgressBar,vhr_detail_header_item_title_text=~.views.MMCTextView,vhr_detail_header_item_unit_text=~.views.MMCTextView,vhr_detail_header_item_value_text=~.views.MMCTextView,vhr_detail_header_item_label_text=~.views.MMCTextView,vhr_detail_header_item_primary_button=Button,vhr_detail_header_item_action_layout=RelativeLayout,vhr_detail_header_item_secondary_button=Button,vhr_detail_header_item_item_list=androidx.recyclerview.widget.RecyclerView",
            "vhr_detailed_view_layout:detail_item_header=ImageView,detail_item_status=TextView,maintenance_status_title=TextView,maintenance_status_description=TextView,pneRangeLayout=LinearLayout,fl_value=TextView,fr_value=TextView,rl_value=TextView,rr_value=TextView,fronts_layout=LinearLayout,rears_layout=LinearLayout,fronts_layout_title=TextView,btn_back_statistics=ImageButton",
            "vhr_fuel_economy_view:vhr_fuel_economy_view_rating_view=~.views.RatingView,vhr_fuel_economy_view_economy_text=~.views.MMCTextView",
            "vhr_health_item:vhr_health_item_health_text=TextView,vhr_health_item_health_list=androidx.recyclerview.widget.RecyclerView",
            "vhr_issue_item:vhr_issue_item_issue_action_layout=RelativeLayout,vhr_issue_item_issue_title=TextView,vhr_issue_item_issue_divider=android.view.View,vhr_issue_item_issue_icon=ImageView,vhr_issue_item_issue_layout=RelativeLayout,vhr_issue_item_issue_description=~.views.MMCTextView,vhr_issue_item_issue_status=~.views.MMCTextView",
            "vhr_item_driving_score:vhr_item_driving_score_score_guideline=androidx.constraintlayout.widget.Guideline,score_label=~.views.MMCTextView,vhr_item_driving_score_score_value=~.views.MMCTextView,vhr_item_driving_score_score_divider=android.view.View",
            "vhr_mileage_tracker_item1:vChart=~.ev.ui.presentation.vhr.view.mileage.chart.MileageTrackerChartView,vInfo=~.ev.ui.presentation.vhr.view.mileage.info.MileTrackerInfoView,divider_line=android.view.View,lnRoot=LinearLayout,progressBar=ProgressBar,radio=RadioGroup,rb_monthly=RadioButton,rb_yearly=RadioButton,rvMonthly=androidx.recyclerview.widget.RecyclerView,rvYearly=androidx.recyclerview.widget.RecyclerView,vTable=~.ev.ui.presentation.vhr.view.mileage.table.MileTrackerTableView,tvErrorMessage=TextView",
            "view_auto_no_content:imageView=ImageView,tvTitle=TextView,tvBody=TextView",
            "view_climate_settings:vehicle=ImageView,steeringWheelRight=~.views.ToggleImageView,steeringWheelLeft=~.views.ToggleImageView,frontRightSeat=~.views.ToggleImageView,frontLeftSeat=~.views.ToggleImageView,rearRightSeat=~.views.ToggleImageView,rearLeftSeat=~.views.ToggleImageView,frontDefroster=~.views.ToggleImageView,rearDefroster=~.views.ToggleImageView",
            "view_climate_settings_preview:tvTemperatureTo=TextView,switch_seat_heater=~.views.ToggleImageView,switch_steering_wheel_heater=~.views.ToggleImageView,switch_defroster=~.views.ToggleImageView",
            "view_deflog:imageViewEnable=ImageView,imageViewDisable=ImageView,tvToggle=~.views.MMCTextView",
            "view_defrost:iv_defrost=android.view.View,iv_heat=android.view.View",
            "view_dialog_alert_two_button_vertical:btnPositive=~.views.MMCButton,btnOk=~.views.MMCButton,tvMessage=~.views.MMCTextView,ivIcon=ImageView",
            "view_ev_departure_time:ev_departure_time_primary_text=~.views.MMCTextView,ev_departure_time_secondary_text=~.views.MMCTextView,ev_departure_time_icon_image=ImageView,value_text_primary=~.views.MMCTextView",
            "view_ev_schedule_time_picker:ev_schedule_time_picker_first_section=LinearLayout,ev_schedule_time_picker_first_label=~.views.MMCTextView,ev_schedule_time_picker_second_label=~.views.MMCTextView,ev_schedule_time_picker_frame=FrameLayout,ev_schedule_time_picker_third_label=~.views.MMCTextView,title=~.views.MMCTextView,ev_schedule_time_picker_footer_section=LinearLayout",
            "view_geofence_item:view_geofence_item_switch=~.views.CustomSwitch,view_geofence_item_name=TextView,view_geofence_item_location=TextView,view_geofence_item_distance=TextView",
            "view_ledittext_right:textolt=~.views.MMCTextView,textoedit=~.views.MMCEditText",
            "view_marketing_switch_data:marketing_switch=~.views.CustomSwitch",
            "view_phev_charge_completion:phev_charge_completion_title_text=~.views.MMCTextView,charge_completion_icon_start=ImageView,charge_completion_icon_end=ImageView,charge_completion_content=LinearLayout,value_text_primary=~.views.MMCTextView",
            "view_pne_charge_completion:charge_completion_icon_start=ImageView,charge_completion_icon_end=ImageView,charge_completion_content=androidx.constraintlayout.widget.ConstraintLayout,pne_charge_completion_label_one=~.views.MMCTextView,pne_charge_completion_label_two=~.views.MMCTextView,range_section=LinearLayout,value_text_primary=~.views.MMCTextView,pne_charge_completion_value_two=~.views.MMCTextView,pne_charge_completion_value_three=~.views.MMCTextView",
            "view_pne_ev_range:pne_ev_range_range_label1=~.views.MMCTextView,pne_ev_range_range_label2=~.views.MMCTextView,pne_ev_range_range_label3=~.views.MMCTextView,pne_ev_range_range_label4=~.views.MMCTextView,pne_ev_range_range_label5=~.views.MMCTextView,pne_ev_range_section1=LinearLayout,pne_ev_range_section2=LinearLayout,range_section=LinearLayout,pne_ev_range_value_text1=~.views.MMCTextView,pne_ev_range_value_text2=~.views.MMCTextView",
            "view_pne_range_vhr_auto:pne_range_vhr_auto_title_text=TextView,range_value_one=~.views.MMCTextView,range_icon_one=ImageView,range_value_two=~.views.MMCTextView,range_value_three=~.views.MMCTextView,range_icon_two=ImageView,range_value_four=~.views.MMCTextView",
            "view_pne_range_vhr_detail:range_value_one=~.views.MMCTextView,range_icon_one=ImageView,range_value_two=~.views.MMCTextView,range_value_three=~.views.MMCTextView,range_icon_two=ImageView,range_value_four=~.views.MMCTextView",
            "view_rating_star:imageViewStar1=ImageView,imageViewStar2=ImageView,imageViewStar3=ImageView,imageViewStar4=ImageView,imageViewStar5=ImageView",
            "view_swipe_for_next_section:tvTitle=~.views.MMCTextView,tvSubTitle=~.views.MMCTextView",
            "view_toggle_image:img=ImageView",
            "view_tracker_info:tvThisMonth=TextView,tvToday=TextView,tvMonthDrivingtime=TextView,tvMonthDrivingDistance=TextView,tvTodayDrivingtime=TextView,tvTodayDrivingDistance=TextView,tvThisYear=TextView,tvYearDrivingtime=TextView,tvYearDrivingDistance=TextView,cstMonthAndToday=androidx.constraintlayout.widget.ConstraintLayout,lnYear=LinearLayout,lnTodayInfo=LinearLayout,llTodayDrivingtime=LinearLayout,llMonthDrivingTime=LinearLayout,llYearDrivingTime=LinearLayout",
            "vin_entry_button:button=~.views.MMCButton",
    };

    /** Actions the Directions classes navigate by. */
    private static final int[] ACTIONS = {
        R.id.action_chamberlainTermsAndConditionsFragment_open_next_screen,
        R.id.action_connectedGarageInfoFragment_open_next_screen,
        R.id.action_connectedGarageInfoHubFragment_open_next_screen,
        R.id.action_garageDoorListFragment_to_myQSettingsFragment,
        R.id.action_garageDoorListFragment_back,
        R.id.action_garageDoorListFragment_to_selectGarageDoorFragment,
        R.id.action_garageDoorListFragment_to_selectedGarageDoorFragment,
        R.id.action_myQConnectedGarageSuccessFragment_to_garageDoorListFragment,
        R.id.action_myQLinkAccountFragment_open_next_screen,
        R.id.action_myQSettingsFragment_to_chamberlainTermsAndConditionsFragment,
        R.id.action_myQSettingsFragment_open_first_screen,
        R.id.action_myQSettingsFragment_open_second_screen,
        R.id.action_myQSettingsFragment_open_third_screen,
        R.id.action_myQSettingsFragment_to_selectGarageDoorFragment,
        R.id.action_noGarageHubFragment_hub_default,
        R.id.action_purchaseMyqFragment_default,
        R.id.action_noGarageDoorFragment_to_myQSettingsFragment,
        R.id.action_selectGarageDoorFragment_to_selectedGarageDoorFragment,
        R.id.action_selectedGarageDoorFragment_to_myQSettingsFragment,
    };

    @Rule
    public final ExternalResource countryAndVehicle = countryAndVehicle();

    /**
     * What the app always has when these screens show: a country chosen on the region screen (the
     * phone fields format by it) and a selected vehicle (the mileage chart reads its distance
     * unit), here the demo mode's, left after the test.
     */
    public static ExternalResource countryAndVehicle() {
        return new ExternalResource() {
            @Override
            protected void before() {
                LanguageComponentProvider.INSTANCE.getComponent().setCountry(RegionAndCountry.CountryEnum.UNITED_STATES);
                AtspService2.enableDemoMode(true);
            }

            @Override
            protected void after() {
                AtspService2.enableDemoMode(false);
            }
        };
    }

    private static AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void serviceGraphHoldsTheScreensItsCodeStartsAndNavigates() {
        AppCompatActivity activity = activity();
        NavController navController = new NavController(activity);
        navController.getNavigatorProvider().addNavigator(
                new FragmentNavigator(activity, activity.getSupportFragmentManager(), android.R.id.content));
        NavGraph graph = navController.getNavInflater().inflate(R.navigation.service_layout_navigation);
        for (int start : new int[] {R.id.fragment_myq_garage, R.id.fragment_myq_success,
                R.id.fragment_myq_no_devices, R.id.fragment_myq_create_password}) {
            assertNotNull(graph.findNode(start));
        }
        for (int action : ACTIONS) {
            NavAction found = null;
            for (NavDestination destination : graph) {
                found = found != null ? found : destination.getAction(action);
            }
            assertNotNull("action " + action, found);
            assertNotNull(graph.findNode(found.getDestinationId()));
        }
    }

    @Test
    public void layoutsHoldTheViewsTheirCodeLooksUp() throws Exception {
        AppCompatActivity activity = activity();
        LayoutInflater inflater = activity.getLayoutInflater();
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (String entry : LAYOUTS) {
            String[] parts = entry.split(":", 2);
            int layout = activity.getResources().getIdentifier(parts[0], "layout", activity.getPackageName());
            if (layout == 0) {
                failures.add(parts[0] + ": no such layout");
                continue;
            }
            if (!classesBuilt(activity, layout)) {
                continue;
            }
            View root;
            try {
                root = inflater.inflate(layout, parent, false);
            } catch (RuntimeException e) {
                failures.add(parts[0] + ": " + e);
                continue;
            }
            checked++;
            for (String view : parts[1].isEmpty() ? new String[0] : parts[1].split(",")) {
                String[] idAndClass = view.split("=");
                int id = activity.getResources().getIdentifier(idAndClass[0], "id", activity.getPackageName());
                View found = id == 0 ? null : root.findViewById(id);
                Class<?> expected = Class.forName(className(idAndClass[1]));
                if (found == null || !expected.isInstance(found)) {
                    failures.add(parts[0] + ": " + idAndClass[0] + " is " + (found == null ? "missing" : found.getClass().getName()));
                }
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        assertTrue(checked > 0);
    }

    private static String className(String name) {
        if (name.startsWith("~.")) {
            return "com.altadex.mymitsubishiconnect." + name.substring(2);
        }
        return name.contains(".") ? name : "android.widget." + name;
    }

    /** Whether every view class (and fragment class) the layout names, with its includes, loads. */
    private static boolean classesBuilt(AppCompatActivity activity, int layout) throws Exception {
        XmlResourceParser parser = activity.getResources().getLayout(layout);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            String name = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
            for (String cls : new String[] {tag.contains(".") ? tag : null, name}) {
                if (cls != null && !loads(cls)) {
                    return false;
                }
            }
            if (tag.equals("include")) {
                int included = parser.getAttributeResourceValue(null, "layout", 0);
                if (included != 0 && !classesBuilt(activity, included)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean loads(String cls) {
        try {
            Class.forName(cls);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
