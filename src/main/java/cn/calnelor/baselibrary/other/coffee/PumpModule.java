/*
 * Binds Pump to Thermosiphon, one instance per component; Thermosiphon must itself be injectable.
 */
package cn.calnelor.baselibrary.other.coffee;

import dagger.Binds;
import dagger.Module;

import javax.inject.Singleton;

@Module
abstract public class PumpModule
{

    @Singleton
    @Binds
    abstract Pump providePump(Thermosiphon pump);
}
