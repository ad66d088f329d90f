/*
 * Class implementing IWeatherPresenter that adds no fields or behavior.
 */
package com.dradenex.weather.presenter;

public class WeatherPresenterImpl implements IWeatherPresenter {
}
