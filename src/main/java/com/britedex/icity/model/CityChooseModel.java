/*
 * Builds the city picker list and its alphabetical section index. A "locating" placeholder comes
 * first, then a fixed default city, then every city the application holds.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.unicorn.core.inf.IControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityChooseModel extends InitModel {

    public CityChooseModel(IControl control) {
        super(control);
    }

    public ArrayList<CityEntity> getCityNames(
            HashMap<String, Integer> alphaIndexer, String[] sections,
            HashMap<Integer, Integer> positionOfSection, List<String> sectionList) {
        ArrayList<CityEntity> listCityModels = new ArrayList<>();
        // The "#" and "?" sort keys give these two entries their own sections ahead of the letter
        // groups.
        CityEntity locatingCity = new CityEntity();
        locatingCity.setCityName("定位中...");
        locatingCity.setNameSort("#");
        listCityModels.add(locatingCity);
        CityEntity defaultCity = new CityEntity();
        defaultCity.setCityName("成都");
        defaultCity.setNameSort("?");
        defaultCity.setRegionId("238");
        listCityModels.add(defaultCity);
        // A null city list leaves only the two fixed entries.
        List<CityEntity> all = ContextApplication.getApp().getCityList();
        if (all != null) {
            for (CityEntity entity : all) {
                listCityModels.add(entity);
            }
        }
        // the index and section arrays are rebuilt locally; only positionOfSection and sectionList reach the caller
        alphaIndexer = new HashMap<>();
        sections = new String[listCityModels.size()];
        String currentStr;
        String previousStr;
        int section = 0;
        // A new section starts wherever an entry's sort key differs from the previous one. Index 0
        // always starts a section, since " " is compared. For keys "#", "?", "A", "A", "B",
        // sections begin at positions 0, 1, 2 and 4.
        for (int i = 0; i < listCityModels.size(); i++) {
            currentStr = listCityModels.get(i).getNameSort();
            previousStr = (i - 1) >= 0 ? (listCityModels.get(i - 1)
                    .getNameSort()) : " ";
            if (!previousStr.equals(currentStr)) {
                String name = listCityModels.get(i).getNameSort();
                alphaIndexer.put(name, section);
                sections[section] = name;
                // The caller's map and list are added to and never cleared. They must be non-null,
                // and calling twice with the same objects duplicates the sections.
                positionOfSection.put(section, i);
                section++;
                sectionList.add(name);
            }
        }
        return listCityModels;
    }

}
