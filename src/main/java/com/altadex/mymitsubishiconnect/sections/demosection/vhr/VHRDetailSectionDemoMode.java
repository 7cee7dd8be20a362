/*
 * Demo-mode vehicle-health detail view that passes its three property lists and demo data builder
 * straight to the shared detail GUI. The only behavior it adds is the down action, which first
 * disables the right navigation button inside the generator and then returns to
 * VHRMainSectionDemoMode, handing back the same data builder cast to the demo type.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr;

import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDetailSectionGUI;
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog;

import java.util.ArrayList;

public class VHRDetailSectionDemoMode extends VHRDetailSectionGUI implements PropertyDetailDialog.PropertyDialogInterface {

    public VHRDetailSectionDemoMode(MainActivity2 ma, ArrayList<VehicleHealthProperty> gaugeProperties, ArrayList<VehicleHealthProperty> warningProperties, ArrayList<VehicleHealthProperty> otherProperties, VHRDataBuilderDemoMode dataBuilder) {

        // Inherited
        super(ma, gaugeProperties, warningProperties, otherProperties, dataBuilder);
    }

    @Override
    public String getClassName() {
        return "VHRDetailSectionDemoMode";
    }

    @Override
    protected void handleDownAction() {
        // Inherited
        changeSection(new IGenerator() {

            @Override
            public Section generate() {

                // Inherited
                mBtnNavRight.setEnabled(false);

                return new VHRMainSectionDemoMode(mainActivity(), (VHRDataBuilderDemoMode) VHRDetailSectionDemoMode.this.dataBuilder);
            }

        });
    }

}
