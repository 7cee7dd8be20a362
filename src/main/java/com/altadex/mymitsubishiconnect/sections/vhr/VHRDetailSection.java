/*
 * Concrete vehicle health detail screen. It hands the three property lists and the shared data
 * builder to its GUI base, which builds and animates the view. It supplies the down action, which
 * swaps back to a new VHRMainSection built with the same data builder.
 */
package com.altadex.mymitsubishiconnect.sections.vhr;

import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog;

import java.util.ArrayList;

public class VHRDetailSection extends VHRDetailSectionGUI implements PropertyDetailDialog.PropertyDialogInterface {
    public VHRDetailSection(MainActivity2 mainActivity, ArrayList<VehicleHealthProperty> overviewProperties, ArrayList<VehicleHealthProperty> warningProperties, ArrayList<VehicleHealthProperty> statusProperties, VHRDataBuilder dataBuilder) {
        super(mainActivity, overviewProperties, warningProperties, statusProperties, dataBuilder);
    }

    @Override
    protected void handleDownAction() {
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                // Disabled inside the generator, so the right navigation button is switched off at
                // the moment the replacement main section is built.
                mBtnNavRight.setEnabled(false);
                return new VHRMainSection(mainActivity(), dataBuilder);
            }
        });
    }

    @Override
    public String getClassName() {
        return "VHRDetailSection";
    }

}
