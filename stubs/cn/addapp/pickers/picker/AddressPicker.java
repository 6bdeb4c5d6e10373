// Stand-in for cn.addapp.pickers (picker.AddressPicker), written from the app's callers: linked
// province / city / county columns (province and county can be hidden; a hidden province keeps
// the selected one); OK reports the three (county null when hidden or absent).
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

public class AddressPicker extends WheelPicker {

    private final List<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    private float[] columnWeights;
    private int provinceIndex, cityIndex, countyIndex;
    private OnLinkageListener onLinkageListener;
    private NumberPicker cityColumn, countyColumn;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setColumnWeight(float first, float second) {
        columnWeights = new float[]{first, second};
    }

    public void setColumnWeight(float first, float second, float third) {
        columnWeights = new float[]{first, second, third};
    }

    /** Selects by name; a name not found (or empty) selects the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = Math.max(0, indexOfName(provinceNames(), province));
        cityIndex = Math.max(0, indexOfName(cityNames(), city));
        countyIndex = Math.max(0, indexOfName(countyNames(), county));
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        this.onLinkageListener = listener;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        int column = 0;
        if (!hideProvince) {
            NumberPicker provinceColumn = addColumn(row, weight(column++));
            fill(provinceColumn, provinceNames(), provinceIndex);
            provinceColumn.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    provinceIndex = newVal;
                    cityIndex = 0;
                    countyIndex = 0;
                    refreshCities();
                }
            });
        }
        cityColumn = addColumn(row, weight(column++));
        cityColumn.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityIndex = newVal;
                countyIndex = 0;
                refreshCounties();
            }
        });
        if (!hideCounty) {
            countyColumn = addColumn(row, weight(column));
            countyColumn.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    countyIndex = newVal;
                }
            });
        }
        refreshCities();
    }

    private void refreshCities() {
        fill(cityColumn, cityNames(), cityIndex);
        cityIndex = cityColumn.getValue();
        refreshCounties();
    }

    private void refreshCounties() {
        if (countyColumn != null) {
            fill(countyColumn, countyNames(), countyIndex);
            countyIndex = countyColumn.getValue();
        }
    }

    @Override
    protected void onSubmit() {
        if (provinces.isEmpty() || onLinkageListener == null) {
            return;
        }
        Province province = provinces.get(provinceIndex);
        List<City> cities = citiesOf(province);
        City city = cities.isEmpty() ? null : cities.get(cityIndex);
        County county = null;
        if (!hideCounty && city != null && city.getCounties() != null && !city.getCounties().isEmpty()) {
            county = city.getCounties().get(countyIndex);
        }
        onLinkageListener.onAddressPicked(province, city, county);
    }

    private float weight(int column) {
        return columnWeights != null && column < columnWeights.length ? columnWeights[column] : 1;
    }

    private static List<City> citiesOf(Province province) {
        return province.getCities() == null ? Collections.<City>emptyList() : province.getCities();
    }

    private List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.getAreaName());
        }
        return names;
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        if (provinceIndex < provinces.size()) {
            for (City city : citiesOf(provinces.get(provinceIndex))) {
                names.add(city.getAreaName());
            }
        }
        return names;
    }

    private List<String> countyNames() {
        List<String> names = new ArrayList<>();
        if (provinceIndex < provinces.size()) {
            List<City> cities = citiesOf(provinces.get(provinceIndex));
            if (cityIndex < cities.size() && cities.get(cityIndex).getCounties() != null) {
                for (County county : cities.get(cityIndex).getCounties()) {
                    names.add(county.getAreaName());
                }
            }
        }
        return names;
    }

    /** Exact name first, else a name containing the other ("广东" / "广东省"); -1 if none. */
    private static int indexOfName(List<String> names, String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        int index = names.indexOf(name);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i);
            if (!TextUtils.isEmpty(n) && (n.contains(name) || name.contains(n))) {
                return i;
            }
        }
        return -1;
    }
}
