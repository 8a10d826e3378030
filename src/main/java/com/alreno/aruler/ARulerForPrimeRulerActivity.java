/*
 * Extends the main measuring screen so that, once a photo result arrives, the last measurement is
 * turned into text and returned to the calling activity with the saved file's location; otherwise
 * a share screen is opened. On creation it sends the user to a loading screen when a readiness
 * check fails. The returned extras rely on shared static settings and on the inherited saved data
 * type.
 */
package com.alreno.aruler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alreno.aruler.start_screen.LoadingActivity;

import a4.IntentHelper;
import s3.UnitFormatter;
import t3.MeasureValue;
import t3.LengthMeasure;

import u2.PrimeChecker;

import y3.AppSettings;
import y3.SavedFiles;

public class ARulerForPrimeRulerActivity extends ARulerMainUIActivity {

    @Override
    public final void returnResult(Bitmap bmp, ARulerMainUIActivity.DataType source, String photoPath) {
        // Base handling runs first, so anything it records is in place before the result is built.
        super.returnResult(bmp, source, photoPath);

        if (source == DataType.PHOTO) {
            // Hand the measurement and the saved file back to the calling app
            if(AppSettings.launchedFromPrimeRuler) {
                Intent output = new Intent();
                String valueStr;
                MeasureValue mv = measurementController.getLastMeasurement();
                // With no measurement the result is a zero value in the current unit label.
                if (mv == null)
                    valueStr = "0,0 " + UnitFormatter.getCurrentUnitLabel();
                else if (mv.type == MeasureValue.MeasureType.ANGLE)
                    valueStr = String.valueOf(Math.round(mv.getValue())) + " \u00b0";
                else if (mv.isVolumetric()) {
                    // A length measure outside volume mode is formatted as a plain length even
                    // when it reports itself as volumetric.
                    if(((mv instanceof LengthMeasure) && !((LengthMeasure)mv).volumeMode))
                        valueStr = UnitFormatter.format(mv.getValue()) + UnitFormatter.getCurrentUnitLabel();
                    else
                    {
                        String formatted = UnitFormatter.format(mv.getValue());
                        // Units are initialised on demand so the cubed label below has a unit to
                        // name.
                        if (UnitFormatter.currentUnit == null)
                            AppSettings.initUnits();
                        valueStr = formatted + UnitFormatter.getUnitLabel(UnitFormatter.currentUnit) + "\u00B3";
                    }
                } else
                    valueStr = UnitFormatter.format(mv.getValue()) + UnitFormatter.getCurrentUnitLabel();
                // Every dot becomes a comma, so "12.5 cm" is returned as "12,5 cm"; dots inside
                // the unit label change too.
                output.putExtra("ar_measurement_key", valueStr.replace(".", ","));
                output.putExtra("ar_primeruler_rated", AppSettings.primeRulerRated);
                // Only the plan, photo and video types add a file extra; any other value sends
                // just the measurement and rating.
                switch (savedDataType) {
                    case PLAN:
                        output.putExtra("ar_plan_key", SavedFiles.lastSavedFilePath);
                        output.putExtra("ar_datatype_key", "plan");
                        break;
                    case PHOTO:
                        output.putExtra("ar_photo_key", SavedFiles.lastSavedFilePath);
                        output.putExtra("ar_datatype_key", "photo");
                        break;
                    case VIDEO:
                        output.putExtra("ar_video_key", videoFile.getAbsoluteFile());
                        output.putExtra("ar_datatype_key", "video");
                        break;
                }
                // The result is set before finishing so the caller receives it.
                setResult(Activity.RESULT_OK, output);
                finish();
            }else {
                startActivity(IntentHelper.buildIntent(this, "SHARE_DOCUMENT_PRIME_RULER", true));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!PrimeChecker.isReady(this)){
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.putExtra("came from", "prime ruler");
            // Forwarding the result lets the loading screen answer whoever started this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }
}
