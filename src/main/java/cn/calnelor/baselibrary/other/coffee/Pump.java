/*
 * Single-operation pump contract, bound to Thermosiphon by PumpModule.
 */
package cn.calnelor.baselibrary.other.coffee;

interface Pump
{
    void pump();
}
