/*
 * A Pump that depends on the injected heater: pump only logs while that heater reports hot and
 * otherwise does nothing.
 */
package cn.calnelor.baselibrary.other.coffee;

import javax.inject.Inject;

import cn.calnelor.baselibrary.LLog;

class Thermosiphon implements Pump
{
    private static final String TAG = "Thermosiphon";

    private final Heater heater;

    @Inject
    Thermosiphon(Heater heater)
    {
        this.heater = heater;
    }

    /**
     * Water only rises while the heater is hot.
     */
    @Override
    public void pump()
    {
        if (heater.isHot())
        {
            LLog.d(TAG, "=> => pumping => =>");
        }
    }
}
