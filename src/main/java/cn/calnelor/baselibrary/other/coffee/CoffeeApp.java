/*
 * Hosts the Dagger component CoffeeShop, built from both drip coffee modules; its Singleton scope
 * lets it hold the singleton Heater and Pump bindings.
 */
package cn.calnelor.baselibrary.other.coffee;

import cn.calnelor.baselibrary.activity.DataActivity;

import dagger.Component;

import javax.inject.Singleton;

public class CoffeeApp
{
    static final String TAG = "CoffeeApp";

    public static void main()
    {
    }

    @Singleton
    @Component(modules = {DripCoffeeModule.class, DripCoffeeModule2.class})
    public interface CoffeeShop
    {
        CoffeeMaker maker();

        // Member injection fills DataActivity's injected fields from this graph.
        void inject(DataActivity dataActivity);
    }
}
