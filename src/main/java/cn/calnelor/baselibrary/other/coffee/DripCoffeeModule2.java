/*
 * Adds a String named s2, distinct from the s1 and unqualified Strings.
 */
package cn.calnelor.baselibrary.other.coffee;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class DripCoffeeModule2
{
    @Provides
    @Named("s2")
    String str23dsa()
    {
        return "str23dsa";
    }
}
