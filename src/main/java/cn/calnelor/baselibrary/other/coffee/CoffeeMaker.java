package cn.calnelor.baselibrary.other.coffee;

import javax.inject.Inject;

/**
 * Built by CoffeeApp.CoffeeShop from the heater and pump its modules provide.
 */
public class CoffeeMaker
{
    private final Heater heater;
    private final Pump pump;

    /**
     * Injected through this package-private constructor from the Heater and Pump bindings.
     */
    @Inject
    CoffeeMaker(Heater heater, Pump pump)
    {
        this.heater = heater;
        this.pump = pump;
    }
}
