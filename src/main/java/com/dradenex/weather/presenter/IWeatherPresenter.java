/*
 * Declares no methods; WeatherPresenterImpl implements it.
 */
package com.dradenex.weather.presenter;

public interface IWeatherPresenter {
}
