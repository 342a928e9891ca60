/*
 * Reads the default display's width in pixels and its density once, at construction, and maps them
 * to fixed padding and margin values by width band. The bands are 1400 and up, 1000 and up, 700
 * and up, and everything below. Within each band the returned value depends on width alone. Later
 * size changes, such as rotation, are not seen until a new helper is made.
 */
package cn.jzvd.custom.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayHelper {

    private int width;
    private int densityDpi;

    public DisplayHelper(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
    }

    /**
     * Width 1440 gives 40, width 1080 falls in the 1000 band and gives 30, width 720 gives 24, and
     * any width under 700 gives 20.
     */
    public int getPadding(){
        if(width>=1400){
            return 40;
        }else if(width>=1000){
            if(densityDpi>=640){

            }else if(densityDpi>=480){

            }
            return 30;

        }else if (width >= 700) {
            if(densityDpi>=640){

            }else if(densityDpi>=480){

            }else if(densityDpi>=320){

            }else if(densityDpi>=240){

            }
            return 24;

        } else if(width>=500){
            if(densityDpi>=640){

            }else if(densityDpi>=480){

            }else if(densityDpi>=320){
                return 20;
            }else if(densityDpi>=240){
                return 20;
            }
            return 20;

        }
        return 20;
    }

    /**
     * Same bands as getPadding: 1440 gives 8, 1080 gives 8, 720 gives 6, and any width under 700
     * gives 4.
     */
    public int getMargin() {
        if(width>=1400){
            return 8;
        }else if(width>=1000){
            if(densityDpi>=640){

            }else if(densityDpi>=480){

            }
            return 8;

        }else if (width >= 700) {
            if(densityDpi>=640){

            }else if(densityDpi>=480){

            }else if(densityDpi>=320){

            }else if(densityDpi>=240){

            }
            return 6;

        } else if(width>=500){
            if(densityDpi>=640){

            }else if(densityDpi>=480){

            }else if(densityDpi>=320){
                return 4;
            }else if(densityDpi>=240){
                return 4;
            }
            return 4;
        }
        return 4;
    }


}
