/*
 * Heater contract: switching on and off and querying whether hot.
 */
package cn.calnelor.baselibrary.other.coffee;

interface Heater
{

    void on();

    void off();

    boolean isHot();
}
