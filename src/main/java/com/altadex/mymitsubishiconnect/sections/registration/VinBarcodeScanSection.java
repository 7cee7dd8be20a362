/*
 * Runs the screen where the user scans a vehicle's VIN barcode, may pick a region, and then moves
 * on to the terms step or to manual entry. The constructor builds the views, most of them at alpha
 * 0, and each one is placed in an onLayout callback. onAnimateAppear fades them in, and
 * onDidAppear enables the buttons. Submit hides the views, attaches the ZXing scanner over an
 * overlay and asks for the camera. A decoded barcode comes back through handleResult, which posts
 * a VinLookupTask. That task and the lookup classes write vin, detailsLoaded, termsLoaded and
 * pendingResponses on this section, and onChanged combines those fields with the terms-URL event
 * to decide when the terms section opens.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.util.TypedValue;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.SupportUrl;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.Error;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.TermPolicyExtKt;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeOption;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted;
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.language.RegionSection;
import com.altadex.mymitsubishiconnect.sections.registration.termspolicy.TermsPolicySectionProvider;
import com.altadex.mymitsubishiconnect.tools.AppActions;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.dialog.VinLocationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class VinBarcodeScanSection extends Section implements ZXingScannerView.ResultHandler, DataStore.IListener {
   /**
    * Passed on to every section constructor this screen calls except RegionSection, and used as
    * the base of the Vehicle built after a successful lookup. Its access token is preferred for
    * the terms request.
    */
   final UserAccount vehicle;
   /**
    * CREATE adds the hint text and the region list. ADD makes a successful lookup lock section
    * changes in VinLookupResultRunnable.
    */
   final VinInstructionsSection.VinWayType wayType;
   /**
    * Raw map handed to the terms section. A successful lookup response puts its "token" entry
    * here, and requestTermsPolicyUrls reads that entry back when the vehicle has no access token.
    */
   final HashMap params;
   private ImageButton helpButton;
   private MMCTextView hintText;
   private RecyclerView regionList;
   private RegionListAdapter regionAdapter;
   private ImageView vinImage;
   private ZXingScannerView barcodeScanner;
   private Button retryButton;
   private Button submitButton;
   private Button manualEntryButton;
   /**
    * Both fields are filled by VinLookupResultRunnable from a successful lookup response, and each
    * stays null when the response lacks its key.
    */
   String country;
   String region;
   /**
    * VinLookupTask resets both flags to false before the two requests go out. detailsLoaded
    * becomes true once the vehicle is built and termsLoaded once the terms event arrives. The
    * terms section opens only when both flags are true and pendingResponses is 2.
    */
   boolean detailsLoaded;
   boolean termsLoaded;
   // Number of the two parallel requests (VIN check, terms URLs) that have answered
   int pendingResponses = 0;
   /**
    * VinLookupTask sets this to the VIN after the leading "I" has been trimmed and before
    * validation, so the terms request sends the same value. The lookup result writes it again from
    * its handler.
    */
   String vin;
   /**
    * Supplies the locale code sent with the terms request.
    */
   private LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();
    /**
     * The country saved in preferences, read once at construction. It decides which region row
     * starts highlighted.
     */
    String storedCountry ;

   /**
    * Views are created in dependency order, because each onLayout handler reads a field set by an
    * earlier step. The VIN image and the help button read mMainMiddleTitle, the hint text reads
    * vinImage, and the region list reads hintText. The hint and the region list exist only for
    * CREATE.
    */
   public VinBarcodeScanSection(MainActivity2 activity, UserAccount vehicle, VinInstructionsSection.VinWayType wayType) {
      super(activity);
       // Read before the views are built because addRegionList uses it to choose the initial
       // selection.
       this.storedCountry = AppData.getInstance().getStringPref(mainActivity(), "country");
       this.vehicle = vehicle;
      this.wayType = wayType;
      this.params = new HashMap();
      this.createMiddleTitle();
      this.createNavigationBack();
      this.addHelpButton();
      this.setupScanner();
      this.addVinImage();
      this.addSubmitButton();
      if (wayType == VinInstructionsSection.VinWayType.CREATE) {
         this.addHintText();
         this.addRegionList();
      }

      this.addManualEntryButton();
   }

   /**
    * When checkSelfPermission returns 0 (PERMISSION_GRANTED), showRetryButton starts the camera
    * straight away. Otherwise the permission is requested with code 20013, and a callback is
    * registered under the string form of that same code.
    */
   private void requestCameraAndScan() {
      if (ContextCompat.checkSelfPermission(this.mainActivity(), "android.permission.CAMERA") != 0) {
         ActivityCompat.requestPermissions(this.mainActivity(), new String[]{"android.permission.CAMERA"}, 20013);
         this.mainActivity().registerPermissionCallback(String.valueOf(20013), new IPermissionGranted() {
            private final boolean granted = false;

            @Override
            public void onPermissionGranted() {
               try {
                  VinBarcodeScanSection.this.showRetryButton();
               } catch (SecurityException ex) {
                  ex.printStackTrace();
                  VinBarcodeScanSection.this.showFailurePopup(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.getString(R.string.missing_permission_camera), new IPopupCallback() {
                     @Override
                     public void onPopupDismissed() {
                        // Teardown shared with the retry button and showPopupMessage. It stops the
                        // camera, detaches the scanner that Submit added, hides the overlay and
                        // replaces the screen with a fresh section built from the same vehicle and
                        // wayType.
                        VinBarcodeScanSection.this.barcodeScanner.stopCamera();
                        VinBarcodeScanSection.this.contentView().removeView(VinBarcodeScanSection.this.barcodeScanner);
                        VinBarcodeScanSection.this.mainActivity().getBackgroundView().hideOverlay();
                        VinBarcodeScanSection.this.changeSection(new VinBarcodeScanSection(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType));
                     }
                  });
               }

            }

            @Override
            public void onPermissionDenied() {
               // On denial the missing-permission popup is shown. The submit handler has already
               // attached the scanner view, so dismissal must stop and remove it before the screen
               // is rebuilt.
               VinBarcodeScanSection.this.showFailurePopup(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.getString(R.string.missing_permission_camera), new IPopupCallback() {
                  @Override
                  public void onPopupDismissed() {
                     VinBarcodeScanSection.this.barcodeScanner.stopCamera();
                     VinBarcodeScanSection.this.contentView().removeView(VinBarcodeScanSection.this.barcodeScanner);
                     VinBarcodeScanSection.this.mainActivity().getBackgroundView().hideOverlay();
                     VinBarcodeScanSection.this.changeSection(new VinBarcodeScanSection(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType));
                  }
               });
            }
         });
      } else {
         this.showRetryButton();
      }

   }

   private void addVinImage() {
      final ImageView image = new ImageView(this.mainActivity());
      Drawable imageDrawable = this.mainActivity().getDrawableCompat(R.drawable.vin_barcode);
      // The country's own barcode image is used only when its config has a bar-code option and no
      // vehicle is selected yet. An option without an image id hides the view, but the default
      // drawable is still set and still used for sizing.
      BarCodeOption barCodeOption = LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getBarCodeOption();
      if (barCodeOption != null && AppData.getInstance().getSelectedVehicle() == null) {
         if (barCodeOption.getImageId() == null) {
            image.setVisibility(View.INVISIBLE);
         } else {
            imageDrawable = this.mainActivity().getDrawableCompat(barCodeOption.getImageId());
         }
      }

      int drawableW = this.mSW;
      // Scales the drawable to full screen width while keeping its aspect ratio. Multiplying
      // before the integer division keeps precision: mSW 1080 with a 600x200 drawable gives
      // 1080*200/600 = 360 px.
      int drawableH = drawableW * imageDrawable.getIntrinsicHeight() / imageDrawable.getIntrinsicWidth();
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(drawableW, drawableH);
      lp.setMargins(this.dpToPx(10), this.dpToPx(10), this.dpToPx(10), this.dpToPx(10));
      image.setLayoutParams(lp);
      image.setImageDrawable(imageDrawable);
      image.setAlpha(0.0F);
      this.contentView().addView(image);
      this.onLayout(image, new ILayoutHandler() {
         @Override
         public void onLayoutReady() {
            int padding = VinBarcodeScanSection.this.dpToPx(10);
            int x = (VinBarcodeScanSection.this.mSW - image.getWidth()) / 2;
            // Adds 10dp below the title's bottom and then subtracts 50dp, so the image's top ends
            // up 40dp above the title's bottom edge.
            int y = (int)(VinBarcodeScanSection.this.mMainMiddleTitle.getY() + (float)VinBarcodeScanSection.this.mMainMiddleTitle.getHeight() + (float)padding - (float)VinBarcodeScanSection.this.dpToPx(50));
            image.setX((float)x);
            image.setY((float)y);
         }
      });
      this.vinImage = image;
   }

   private void addHelpButton() {
      // A 50dp square info button that opens VinLocationDialog. bringToFront keeps it above the
      // views added before it. Its position has to wait for layout because it depends on the
      // title's measured text.
      final ImageButton button = new ImageButton(this.mainActivity());
      button.setLayoutParams(new android.view.ViewGroup.LayoutParams(this.dpToPx(50), this.dpToPx(50)));
      button.setImageResource(R.drawable.common_info_button);
      button.setBackgroundResource(R.color.help_button_background);
      button.setOnClickListener((v) -> {
         this.showVinLocationDialog(v);
      });
      this.contentView().addView(button);
      button.bringToFront();
      this.onLayout(button, () -> {
         this.positionHelpButton(button);
      });
      this.helpButton = button;
      button.setAlpha(0.0F);
   }

   private void addRegionList() {
      // Vertical list of region names with the stored country's region highlighted. Taps go
      // through the adapter's listener to onRegionSelected.
      final RecyclerView rv = new RecyclerView(this.mainActivity());
      rv.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      rv.setId(View.generateViewId());
      // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
      rv.setLayoutManager(new LinearLayoutManager(this.mainActivity(), 1, false));
      rv.setAlpha(0.0F);
      ArrayList<String> regionData = RegionAndCountry.RegionEnum.getRegionList(this.mainActivity());
      final int selectedIndex = RegionAndCountry.RegionEnum.getRegionIndex(this.mainActivity(), this.storedCountry);
      final RegionListAdapter regionAdapter = new RegionListAdapter(this.mainActivity(), regionData, selectedIndex, new OnRegionSelectListener() {
          @Override
          public void onItemSelected(int position) {
              VinBarcodeScanSection.this.onRegionSelected(position);
          }
      });
      rv.setAdapter(regionAdapter);
      this.regionAdapter = regionAdapter;
      this.contentView().addView(rv);
      this.onLayout(rv, new ILayoutHandler() {
         @Override
         public void onLayoutReady() {
            int y = (int)(VinBarcodeScanSection.this.hintText.getY() + (float)VinBarcodeScanSection.this.hintText.getHeight() + (float)VinBarcodeScanSection.this.dpToPx(10));
            rv.setY((float)y);
            // If the list's bottom would pass 70dp above the screen bottom, its height is cut to
            // fit. For example, with mSH 2000, y 1500 and 70dp = 210 px, the limit is 1790. A 400
            // px list would reach 1900, so it is cut to 2000 - 1500 - 210 = 290 px.
            if (rv.getHeight() + y > VinBarcodeScanSection.this.mSH - VinBarcodeScanSection.this.dpToPx(70)) {
               RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rv.getLayoutParams();
               lp.height = VinBarcodeScanSection.this.mSH - y - VinBarcodeScanSection.this.dpToPx(70);
               rv.setLayoutParams(lp);
            }

            // Scrolls so the highlighted row is visible even when the height has been cut.
            rv.scrollToPosition(selectedIndex);
         }
      });
      this.regionList = rv;
   }

   private void addManualEntryButton() {
      // Borderless, bold red text button that opens manual VIN entry, or the Japanese variant when
      // the current language is Japanese. It stays disabled until onDidAppear.
      final Button button = new MMCButton(this.mainActivity());
      button.setEnabled(false);
      button.setTypeface((Typeface)null, Typeface.BOLD);
      button.setText(this.getString(R.string.manual_entry));
      button.setTextColor(Color.argb(255, 255, 0, 0));
      button.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            VinBarcodeScanSection.this.changeSection(new IGenerator() {
               @Override
               public Section generate() {
                  // Disabled inside the generator so that further taps are ignored once the next
                  // section is being built.
                  button.setEnabled(false);
                  if (LanguageComponentProvider.INSTANCE.getComponent().getLanguage() == LanguagesEnum.JAPANESE) {
                     return new VinManualEntryJPSection(VinBarcodeScanSection.this.mainActivity(), null, VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType);
                  } else {
                     return new VinManualEntrySection(VinBarcodeScanSection.this.mainActivity(), null, VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType);
                  }
               }
            });
         }
      });
      button.setAlpha(0.0F);
      button.setBackground((Drawable)null);
      this.contentView().addView(button);
      this.onLayout(button, new ILayoutHandler() {
         @Override
         public void onLayoutReady() {
            float x = (float)((VinBarcodeScanSection.this.mSW - button.getWidth()) / 2);
            // The offsets net to -20 - 30 - 20 + 50 = -20dp, so the button's bottom sits 20dp
            // above mSH, the same offset the submit button uses.
            float y = (float)(VinBarcodeScanSection.this.mSH - VinBarcodeScanSection.this.dpToPx(20) - VinBarcodeScanSection.this.dpToPx(30) - VinBarcodeScanSection.this.dpToPx(20) - button.getHeight()) + (float)VinBarcodeScanSection.this.dpToPx(50);
            button.setX(x);
            button.setY(y);
         }
      });
      this.manualEntryButton = button;
   }

   private void setupScanner() {
      // This section receives decoded results through handleResult. The scanner view is attached
      // to the layout only when Submit is pressed, so it is only configured here: seven barcode
      // formats, with the flash on.
      this.barcodeScanner = new ZXingScannerView(this.mainActivity());
      this.barcodeScanner.setResultHandler(this);
      ArrayList<BarcodeFormat> formats = new ArrayList();
      formats.add(BarcodeFormat.CODE_39);
      formats.add(BarcodeFormat.CODE_128);
      formats.add(BarcodeFormat.UPC_A);
      formats.add(BarcodeFormat.UPC_E);
      formats.add(BarcodeFormat.PDF_417);
      formats.add(BarcodeFormat.EAN_13);
      formats.add(BarcodeFormat.EAN_8);
      this.barcodeScanner.setFormats(formats);
      this.barcodeScanner.setFlash(true);
   }

   private void addSubmitButton() {
      // Starts scanning. It is disabled until onDidAppear.
      final Button submit = this.createRedButton(this.getString(R.string.VIEW_MIV_FINANCING_SUBMIT_BUTTON));
      submit.setEnabled(false);
      this.contentView().addView(submit);
      this.onLayout(submit, new ILayoutHandler() {
         @Override
         public void onLayoutReady() {
            // Keeps the button's bottom 20dp above the screen height.
            float y = (float)(VinBarcodeScanSection.this.mSH - submit.getHeight() - VinBarcodeScanSection.this.dpToPx(20));
            submit.setY(y);
         }
      });
      this.submitButton = submit;
      submit.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Back, manual entry and Submit are disabled first so that no second transition can
            // start during the 500ms hide animations.
            VinBarcodeScanSection.this.submitButton.setEnabled(false);
            VinBarcodeScanSection.this.mBtnNavBack.setEnabled(false);
            VinBarcodeScanSection.this.manualEntryButton.setEnabled(false);
            // Views leave in a staggered order: back and help at 0ms, title at 50, image at 100,
            // hint at 150, list at 200, manual entry at 250, and Submit scales out at 300.
            VinBarcodeScanSection.this.animate(VinBarcodeScanSection.this.mBtnNavBack, 0, 500, 0.5F, 0.5F, 0, true);
            VinBarcodeScanSection.this.slide(VinBarcodeScanSection.this.helpButton, SlideDir.U, 50, true, true, 500, 0);
            VinBarcodeScanSection.this.slide(VinBarcodeScanSection.this.mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 50);
            VinBarcodeScanSection.this.vinImage.animate().setStartDelay(100).alpha(0.0F).setDuration(500L).withLayer().withEndAction(new Runnable() {
               @Override
               public void run() {
                  VinBarcodeScanSection.this.removeViewFromParent(VinBarcodeScanSection.this.vinImage);
               }
            });
            VinBarcodeScanSection.this.slide(VinBarcodeScanSection.this.hintText, SlideDir.U, 50, true, true, 500, 150);
            VinBarcodeScanSection.this.slide(VinBarcodeScanSection.this.regionList, SlideDir.U, 50, true, true, 500, 200);
            VinBarcodeScanSection.this.slide(VinBarcodeScanSection.this.manualEntryButton, SlideDir.U, 50, true, true, 500, 250);
            VinBarcodeScanSection.this.animate(VinBarcodeScanSection.this.submitButton, 300, 500, 1.5F, 1.5F, 0, true);
            // The overlay is shown and the scanner attached before the permission request, so both
            // the grant path and the denial path can assume the scanner view is present.
            VinBarcodeScanSection.this.mainActivity().getBackgroundView().showOverlay();
            VinBarcodeScanSection.this.contentView().addView(VinBarcodeScanSection.this.barcodeScanner);
            VinBarcodeScanSection.this.requestCameraAndScan();
         }
      });
   }

   /**
    * Sits 70dp (20dp + 50dp) below the bottom of the VIN image.
    */
   private void addHintText() {
      final MMCTextView hintText = new MMCTextView(this.mainActivity());
      hintText.setId(View.generateViewId());
      hintText.setText(R.string.common_by_clicking_ok_you_are_agreeing_to_gdpr_regulations);
      hintText.setTypeface((Typeface)null, Typeface.BOLD_ITALIC);
      hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
      hintText.setTextColor(Constants.Colors.greyColor);
      hintText.setAlpha(0.0F);
      this.contentView().addView(hintText);
      this.onLayout(hintText, new ILayoutHandler() {
         @Override
         public void onLayoutReady() {
            // Centered horizontally from the measured width, so this has to run after layout.
            int x = (VinBarcodeScanSection.this.mSW - hintText.getWidth()) / 2;
            int y = (int)(VinBarcodeScanSection.this.vinImage.getY() + (float)VinBarcodeScanSection.this.vinImage.getHeight()) + VinBarcodeScanSection.this.dpToPx(20) + VinBarcodeScanSection.this.dpToPx(50);
            hintText.setX((float)x);
            hintText.setY((float)y);
         }
      });
      this.hintText = hintText;
   }

   /**
    * Requests the terms, privacy, marketing, SOS and data-sharing URLs for the current vin and
    * locale. It runs alongside the VIN lookup, and its answer counts as one of the two
    * pendingResponses. The token comes from the vehicle's access token when that is non-empty, and
    * otherwise from params.
    */
   void requestTermsPolicyUrls() {
      String key = this.languageComponent.getLanguage().getLocaleCode();
      String token = null;
      if (this.vehicle != null && this.vehicle.accessToken() != null && !this.vehicle.accessToken().isEmpty()) {
         token = this.vehicle.accessToken();
      } else if (this.params != null && !this.params.isEmpty() && this.params.containsKey("token")) {
         token = (String)this.params.get("token");
      }

      terms.TermPolicyMarketingUrlCall request = new terms.TermPolicyMarketingUrlCall(this.vin, key, token);
      AtspService2.sharedInstance().send(request, new ResponseHandler2() {
         @Override
         public void handleResponse(HashMap results) {
            // Counts this answer as one of the two expected responses, whether or not it is an
            // error.
            synchronized(this) {
               VinBarcodeScanSection.this.pendingResponses++;
            }

            // Errors go to AppActions.serviceCallError. onChanged acts on the "service_call_error"
            // event only once the count has reached 2.
            if (results.containsKey("atsp_service_error")) {
               Error error = (Error)results.get("atsp_service_error");
               AppActions.serviceCallError(error);
            } else {
               String termsUrl = (String)results.get("terms");
               String privacyUrl = (String)results.get("privacy");
               String marketingUrl = (String)results.get("marketingdata");
               String sosUrl = (String)results.get("sos");
               String connectedConsentUrl = (String)results.get("datasharingconsent");
               // The response keys are renamed to the register-URL keys. A key missing from the
               // response is stored with a null value.
               final Map<String, Object> map = new ArrayMap<>();
               map.put("terms_register_url", termsUrl);
               map.put("policy_register_url", privacyUrl);
               map.put("marketing_consent_register_url", marketingUrl);
               map.put("sos_register_url", sosUrl);
               map.put("KEY_DATA_SHARING_CONSENT_URL", connectedConsentUrl);
               AppActions.getTermPolicyMarketingUrlResponse(map);
            }

         }
      });
   }

   private void showVinLocationDialog(View button) {
      (new VinLocationDialog()).show(this.mainActivity().getSupportFragmentManager());
   }

   private void positionHelpButton(ImageButton helpButton) {
      // Places the button just inside the right edge of the centered title text. "textCenter" is
      // half the content width plus half the text width: with width 1080 and text 400 px it is 540
      // + 200 = 740, and at 20dp = 60 px the button lands at x 680.
      Rect textBounds = new Rect();
      Paint paint = this.mMainMiddleTitle.getPaint();
      String title = this.getString(R.string.vin_barcode_scan_title);
      paint.getTextBounds(title, 0, title.length(), textBounds);
      int textCenter = this.contentView().getWidth() / 2 + textBounds.width() / 2;
      helpButton.setY(this.mMainMiddleTitle.getY());
      helpButton.setX((float)(textCenter - this.dpToPx(20)));
   }

   @Override
   public void onAnimateAppear() {
      // Views enter in a staggered order: back and title at 0ms, help and image at 50, hint at
      // 100, list at 150, manual entry at 200, and Submit scales in last at 250.
      this.animate(this.mBtnNavBack, 0, 500, 1.0F, 1.0F, 1, false);
      this.slide(this.mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
      this.slide(this.helpButton, SlideDir.U, 50, false, false, 500, 50);
      this.vinImage.animate().setStartDelay(50).alpha(1.0F).setDuration(500L).withLayer();
      this.slide(this.hintText, SlideDir.U, 50, false, false, 500, 100);
      this.slide(this.regionList, SlideDir.U, 50, false, false, 500, 150);
      this.slide(this.manualEntryButton, SlideDir.U, 50, false, false, 500, 200);
      this.animate(this.submitButton, 250, 500, 1.0F, 1.0F, 1);
   }

   @Override
   public void onAnimateDisappear() {
      this.animate(this.mBtnNavBack, 0, 500, 0.5F, 0.5F, 0, true);
      this.slide(this.helpButton, SlideDir.U, 50, true, true, 500, 0);
      this.slide(this.mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
      // Once the fade ends the image is removed from its parent, not just hidden.
      this.vinImage.animate().setStartDelay(50).alpha(0.0F).setDuration(500L).withLayer().withEndAction(new Runnable() {
         @Override
         public void run() {
            VinBarcodeScanSection.this.removeViewFromParent(VinBarcodeScanSection.this.vinImage);
         }
      });
      this.slide(this.hintText, SlideDir.U, 50, true, true, 500, 100);
      this.slide(this.regionList, SlideDir.U, 50, true, true, 500, 150);
      this.slide(this.manualEntryButton, SlideDir.U, 50, true, true, 500, 200);
      this.animate(this.submitButton, 250, 500, 1.5F, 1.5F, 0, true);
   }

   @Override
   public void onDidAppear() {
      // The back, Submit and manual entry buttons all start disabled, and all three are enabled
      // here.
      this.submitButton.setEnabled(true);
      this.mBtnNavBack.setEnabled(true);
      this.manualEntryButton.setEnabled(true);
   }

   @Override
   public void onDidDisappear() {
      // Stops the camera in case the section is left while scanning. retryButton exists only after
      // showRetryButton's delayed runnable has run, hence the null check.
      this.barcodeScanner.stopCamera();
      if (this.retryButton != null) {
         this.removeViewFromParent(this.retryButton);
      }

   }

   @Override
   public void onWillAppear() {
       mainActivity ().getBackgroundView ().resetAppearance ();
       // Listens for the terms-URL response and for service errors; onWillDisappear removes the
       // same two listeners.
       this.dataStore().addListener("get_term_policy_marketing_url_response", this);
      this.dataStore().addListener("service_call_error", this);
   }

   @Override
   public void onWillDisappear() {
      this.dataStore().removeListener("get_term_policy_marketing_url_response", this);
      this.dataStore().removeListener("service_call_error", this);
   }

   private void onRegionSelected(int index) {
      // A tap on the row that is already highlighted is ignored, and any other row asks for
      // confirmation. The adapter's selectedIndex never changes, so the highlight stays on the
      // stored country's region.
      if (this.regionAdapter.getSelectedPosition() != index) {
         String region = this.regionAdapter.getRegion(index);
         this.confirmRegionChange(region);
      }
   }

   void openTermsPolicy() {
      // Resets the counter so later events cannot trigger this again. On the UI thread it then
      // reads the stored register-URL model and opens the terms section, passing an empty terms
      // URL when the model is not an ArrayMap.
      this.mainActivity().dismissProgress();
      this.pendingResponses = 0;
      this.mainActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {

             Object termPolicyMarketingModel= VinBarcodeScanSection.this.dataStore().getValue("term_policy_marketing_url_register");
             String termsRegisterUrl;
             termsRegisterUrl = (termPolicyMarketingModel instanceof ArrayMap) ? TermPolicyExtKt.getTermsRegisterUrl((ArrayMap) termPolicyMarketingModel) : "";
             VinBarcodeScanSection.this.changeSection(TermsPolicySectionProvider.createTermsSection(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.vin, VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType, VinBarcodeScanSection.this.params, termsRegisterUrl));
         }
      });
   }

   private void confirmRegionChange(final String newRegion) {
      String title = this.getString(R.string.change_country_warning_title);
      String yes = this.getString(R.string.OK);
      String no = this.getString(R.string.CANCEL);
      // The confirm callback does nothing. The cancel callback opens RegionSection with the tapped
      // region's name.
      this.showMessageWithProceedOrCancel(this.mainActivity(), null, title, -12303292, yes, no, null, new IAlertCallback() {
         @Override
         public void onConfirm() {
         }

         @Override
         public void onCancel() {
            VinBarcodeScanSection.this.changeSection(new RegionSection(VinBarcodeScanSection.this.mainActivity(), newRegion));
         }
      }, false);
   }

   void showCustomerCareError() {
      // A call-customer-care listener is built only when the support config has a non-empty link.
      // EU users get a plain failure popup without that option.
      final SupportUrl.SupportInfo info = AppData.getInstance().getSupportConfig();
      IPopupBtnClicked listener = null;
      if (info != null) {
         String phone = info.getLink();
         if (phone != null && !phone.isEmpty()) {
            listener = (popup, button) -> {
               this.handleCallCustomerCareClick(info, phone, popup, button);
            };
         }
      }

      if (AppData.getInstance().isEu(this.mainActivity())) {
         this.showFailurePopup(this.mainActivity(), this.getString(R.string.customer_care_no_details), null);
      } else {
         this.showMessageWithCallCustomerCare(this.mainActivity(), this.getString(R.string.customer_care_no_details), info != null ? listener : null);
      }

   }

   private void handleCallCustomerCareClick(SupportUrl.SupportInfo info, String phone, AlertDialog dialog, View view) {
      // Dismisses the dialog when there is no support info, and otherwise dials the given number.
      if (info == null) {
         dialog.dismiss();
      } else {
         this.makePhoneCall(phone);
      }
   }

   void showPopupMessage(String message) {
      // Dismissing the popup runs the scanner teardown and rebuilds this screen.
      IPopupCallback callback = new IPopupCallback() {
         @Override
         public void onPopupDismissed() {
            VinBarcodeScanSection.this.barcodeScanner.stopCamera();
            VinBarcodeScanSection.this.contentView().removeView(VinBarcodeScanSection.this.barcodeScanner);
            VinBarcodeScanSection.this.mainActivity().getBackgroundView().hideOverlay();
            VinBarcodeScanSection.this.changeSection(new VinBarcodeScanSection(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType));
         }
      };
      this.showPopup(this.mainActivity(), message, callback, PopUpType.NO_ICON, true);
   }

   private void showRetryButton() {
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public void run() {
            VinBarcodeScanSection.this.barcodeScanner.startCamera();
            final Button retryButton = VinBarcodeScanSection.this.createRedButton(VinBarcodeScanSection.this.getString(R.string.vin_barcode_scan_retry));
            retryButton.setScaleX(0.1F);
            retryButton.setScaleY(0.1F);
            retryButton.setAlpha(0.0F);
            retryButton.setEnabled(false);
            VinBarcodeScanSection.this.contentView().addView(retryButton);
            VinBarcodeScanSection.this.retryButton = retryButton;
            retryButton.animate().setStartDelay(0L).setDuration(500L).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).withLayer().withEndAction(new Runnable() {
               @Override
               public void run() {
                  retryButton.setEnabled(true);
               }
            });
            VinBarcodeScanSection.this.onLayout(retryButton, new ILayoutHandler() {
               @Override
               public void onLayoutReady() {
                  int navBarHeight = Utility.getNavigationBarInset(VinBarcodeScanSection.this.mainActivity());
                  DLog.logWarning("VinBarcodeScanSection", "navBarHeight = " + navBarHeight);
                  // Lifts the button above the navigation bar inset. For example, mSH 2000, a 150
                  // px button, 20dp = 60 px and a 126 px inset give y = 2000 - 150 - 60 - 126 =
                  // 1664.
                  float y = (float)(VinBarcodeScanSection.this.mSH - retryButton.getHeight() - Utility.dpToPx(20) - navBarHeight);
                  retryButton.setY(y);
               }
            });
            retryButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  retryButton.setEnabled(false);
                  retryButton.animate().setStartDelay(0L).setDuration(500L).alpha(0.0F).scaleX(1.5F).scaleY(1.5F).withLayer();
                  VinBarcodeScanSection.this.barcodeScanner.stopCamera();
                  VinBarcodeScanSection.this.contentView().removeView(VinBarcodeScanSection.this.barcodeScanner);
                  VinBarcodeScanSection.this.mainActivity().getBackgroundView().hideOverlay();
                  VinBarcodeScanSection.this.changeSection(new VinBarcodeScanSection(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType));
               }
            });
         }
      }, 1250L);
   }

   @Override
   public void handleResult(Result rawResult) {
      // The decoded text is taken as the VIN. The camera is stopped and the scanner removed before
      // the lookup, which is delayed by 1000ms, so scanning ends at the first decoded barcode.
      String vin = rawResult.toString();
      this.barcodeScanner.stopCamera();
      this.contentView().removeView(this.barcodeScanner);
      this.mainActivity().getBackgroundView().hideOverlay();
      (new Handler()).postDelayed(new VinLookupTask(this, vin), 1000L);
   }

   /**
    * Adapter over region name strings with one fixed highlighted index. Rows report taps through
    * OnRegionSelectListener, and the adapter itself never moves the highlight.
    */
   class RegionListAdapter extends Adapter {
      private final ArrayList regions;
      private final int selectedIndex;
      private final LayoutInflater inflater;
      private final OnRegionSelectListener listener;

      RegionListAdapter(Context context, ArrayList regions, int selectedIndex, OnRegionSelectListener listener) {
         this.inflater = LayoutInflater.from(context);
         this.regions = regions;
         this.selectedIndex = selectedIndex;
         this.listener = listener;
      }

      public String getRegion(int index) {
         return (String)this.regions.get(index);
      }

      public void bindRegion(RegionViewHolder holder, int position) {
         holder.bind((String)this.regions.get(position), this.selectedIndex == position);
      }

      public void bindRegionWithPayload(RegionViewHolder holder, int position, List payload) {
         // An empty payload means a full bind. Any other payload refreshes only the highlight
         // colours and leaves the label text unchanged.
         if (payload.isEmpty()) {
            this.bindRegion(holder, position);
         } else {
            for (int i = 0; i < payload.size(); ++i) {
               holder.setSelectedState(position == this.selectedIndex);
            }
         }

      }

      @Override
      public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = this.inflater.inflate(R.layout.region_list_item, parent, false);
         return new RegionViewHolder(itemView, this.listener);
      }

      @Override
      public int getItemCount() {
         return this.regions.size();
      }

      int getSelectedPosition() {
         return this.selectedIndex;
      }

      @Override
      public void onBindViewHolder(ViewHolder holder, int position) {
         this.bindRegion((RegionViewHolder)holder, position);
      }

      @Override
      public void onBindViewHolder(ViewHolder holder, int position, List payloads) {
         this.bindRegionWithPayload((RegionViewHolder)holder, position, payloads);
      }

      class RegionViewHolder extends ViewHolder {
         private final MMCTextView label;

         RegionViewHolder(View itemView, final OnRegionSelectListener listener) {
            super(itemView);
            this.label = (MMCTextView)itemView.findViewById(R.id.regionItem);
            this.label.setTypeface((Typeface)null, Typeface.BOLD_ITALIC);
            itemView.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  // getAdapterPosition gives the row's position at the time of the click, which is
                  // what onRegionSelected compares with the highlighted index.
                  listener.onItemSelected(RegionViewHolder.this.getAdapterPosition());
               }
            });
         }

         private void setSelectedState(boolean selected) {
            // The highlighted row is white on black; other rows are grey on transparent.
            if (selected) {
               this.label.setBackgroundColor(Color.BLACK);
               this.label.setTextColor(Color.WHITE);
            } else {
               this.label.setBackgroundColor(Color.TRANSPARENT);
               this.label.setTextColor(Constants.Colors.greyColor);
            }

         }

         private void setLabelText(String labelText) {
            this.label.setText(labelText);
         }

         void bind(String newLabelText, boolean isSelected) {
            this.setLabelText(newLabelText);
            this.setSelectedState(isSelected);
         }
      }
   }

   @Override
   public String getClassName() {
      return "VinBarcodeScanSection";
   }

   @Override
   protected void createMiddleTitle() {
      this.mMainMiddleTitle = new FontFitTextView(this.mainActivity(), this.dpToPx(20), this.dpToPx(34));
      // The title icon is drawn to the right of the text with 8 px padding.
      this.mMainMiddleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vin_scan_title_icon, 0);
      this.mMainMiddleTitle.setCompoundDrawablePadding(8);
      super.createMiddleTitle();
      this.mMainMiddleTitle.setText(this.getString(R.string.vin_barcode_scan_title));
      this.contentView().addView(this.mMainMiddleTitle);
      this.onLayout(this.mMainMiddleTitle, new ILayoutHandler() {
         @Override
         public void onLayoutReady() {
            // Puts the title's top 80dp + 50dp = 130dp down; the VIN image and the help button are
            // positioned from this.
            int y = VinBarcodeScanSection.this.dpToPx(80) + VinBarcodeScanSection.this.dpToPx(50);
            VinBarcodeScanSection.this.mMainMiddleTitle.setY((float)y);
         }
      });
   }

   @Override
   protected void createNavigationBack() {
      super.createNavigationBack();
      // Back stays disabled until onDidAppear. The generator disables it again so that repeated
      // taps are ignored once VinInstructionsSection is being built.
      this.mBtnNavBack.setEnabled(false);
      this.mBtnNavBack.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            VinBarcodeScanSection.this.changeSection(new IGenerator() {
               @Override
               public Section generate() {
                  VinBarcodeScanSection.this.mBtnNavBack.setEnabled(false);
                  return new VinInstructionsSection(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.vehicle, VinBarcodeScanSection.this.wayType);
               }
            });
         }
      });
   }

   @Override
   public void onChanged(String event) {
      switch (event) {
         // Terms open here only when both answers are counted and the vehicle has already been
         // built. If the terms answer is counted first, VinLookupResultRunnable makes the same
         // check when the lookup answer lands.
         case "get_term_policy_marketing_url_response":
            this.termsLoaded = true;
            if (this.pendingResponses == 2 && this.detailsLoaded) {
               this.openTermsPolicy();
            }
            break;
         case "service_call_error":
            // An error closes the progress and shows the session error only once both answers are
            // counted. The counter is reset so the error is reported once.
            if (this.pendingResponses == 2) {
               this.pendingResponses = 0;
               this.mainActivity().dismissProgress();
               this.mainActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     VinBarcodeScanSection.this.showFailurePopup(VinBarcodeScanSection.this.mainActivity(), VinBarcodeScanSection.this.getString(R.string.session_err), null);
                  }
               });
            }
            break;
         // Any other event only closes the progress dialog.
         default:
            this.mainActivity().dismissProgress();
      }

   }

   /**
    * Reports the adapter position of a tapped region row.
    */
   interface OnRegionSelectListener {
        void onItemSelected(int position);
    }

}
