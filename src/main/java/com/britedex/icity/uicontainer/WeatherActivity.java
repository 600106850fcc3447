/*
 * Shows the current city's weather. On setup the header gets the city name from the app's city
 * entity and a weather request goes to MainNavigationModel. The resulting WeatherEntity is then
 * written into the temperature, weather and icon views by requestWeatherCallback.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.model.MainNavigationModel;
import com.britedex.icity.model.entity.WeatherEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.utils.TextUtil;
import com.icity.activity.R;

/**
 * 当前城市天气。天气请求沿用侧栏的 MainNavigationModel.requestWeather（WeatherModel 为空）。
 */
public class WeatherActivity extends BaseActivity<MainNavigationModel> {

    @UinInjectView(id = R.id.head_title)
    private TextView mTitle;

    @UinInjectView(id = R.id.weather_icon)
    private ImageView mWeatherIcon;

    @UinInjectView(id = R.id.temperature)
    private TextView mTemperature;

    @UinInjectView(id = R.id.weather)
    private TextView mWeather;

    @Override
    public int getContentView() {
        return R.layout.activity_weather;
    }

    @Override
    public IModel initModel() {
        return new MainNavigationModel(this);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // getCityName is called on the app's city entity without a null check, so a city must
        // already be set when this screen starts.
        mTitle.setText(getApp().getCityEntity().getCityName());
        getModel().requestWeather();
    }

    public void requestWeatherCallback(WeatherEntity weatherEntity) {
        String temperature = TextUtil.trimString(weatherEntity.getTemperature());
        // The ℃ suffix is added only when TextUtil.isInteger accepts the trimmed temperature; any
        // other text is shown unchanged.
        mTemperature.setText(TextUtil.isInteger(temperature) ? temperature + "℃" : temperature);
        mWeather.setText(TextUtil.trimString(weatherEntity.getWeather()));
        getModel().setImageFormUrl(weatherEntity.getWeatherIconUrl(), mWeatherIcon);
    }
}
