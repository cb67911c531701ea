/*
 * A Heater whose state is a single flag: on logs and sets it, off clears it, and isHot reads it
 * back.
 */
package cn.calnelor.baselibrary.other.coffee;

import cn.calnelor.baselibrary.LLog;

class ElectricHeater implements Heater
{
    private static final String TAG = "ElectricHeater";

    private boolean heating;

    @Override
    public void on()
    {
        LLog.d(TAG, "~ ~ ~ heating ~ ~ ~");
        this.heating = true;
    }

    @Override
    public void off()
    {
        this.heating = false;
    }

    @Override
    public boolean isHot()
    {
        return heating;
    }
}
