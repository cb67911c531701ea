/*
 * Supplies an ElectricHeater as the single Heater per component, pulls in PumpModule, and provides
 * two Strings told apart only by the s1 qualifier.
 */
package cn.calnelor.baselibrary.other.coffee;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(includes = PumpModule.class)
public class DripCoffeeModule
{
    @Provides
    @Singleton
    Heater provideHeater()
    {
        return new ElectricHeater();
    }

    @Provides
    @Named("s1")
    String str23()
    {
        return "str23";
    }

    /**
     * The only unqualified String; a second one in the component would clash.
     */
    @Provides
    String str2323()
    {
        return "str2323+++";
    }
}
