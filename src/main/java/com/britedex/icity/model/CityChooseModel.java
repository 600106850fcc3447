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

    /**
     * Builds a list whose first two rows are "locating" under "#" and Chengdu under "?", followed
     * by all cached cities. Sections are built from runs of equal nameSort; the list is assumed to
     * be grouped by nameSort already.
     */
    public ArrayList<CityEntity> getCityNames(
            HashMap<String, Integer> mAlphaIndexer, String[] mSections,
            HashMap<Integer, Integer> positionOfSection, List<String> mSectionList) {
        ArrayList<CityEntity> listCityModels = new ArrayList<>();
        CityEntity model = new CityEntity();
        model.setCityName("定位中...");
        model.setNameSort("#");
        listCityModels.add(model);
        CityEntity model2 = new CityEntity();
        model2.setCityName("成都");
        model2.setNameSort("?");
        model2.setRegionId("238");
        listCityModels.add(model2);
        List<CityEntity> all = ContextApplication.getApp().getCityList();
        if (all != null) {
            for (CityEntity entity : all) {
                listCityModels.add(entity);
            }
        }
        // the index and section arrays are rebuilt locally; only positionOfSection and mSectionList reach the caller
        mAlphaIndexer = new HashMap<>();
        mSections = new String[listCityModels.size()];
        String currentStr;
        String previewStr;
        int section = 0;
        for (int i = 0; i < listCityModels.size(); i++) {
            currentStr = listCityModels.get(i).getNameSort();
            // The first row is compared with " ", so it always starts a section unless its
            // nameSort is " ".
            previewStr = (i - 1) >= 0 ? (listCityModels.get(i - 1)
                    .getNameSort()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = listCityModels.get(i).getNameSort();
                mAlphaIndexer.put(name, section);
                mSections[section] = name;
                // For example, sorts "#", "?", "A", "A", "B" give positionOfSection {0:0, 1:1,
                // 2:2, 3:4}. Both caller collections are appended to and not cleared.
                positionOfSection.put(section, i);
                section++;
                mSectionList.add(name);
            }
        }
        return listCityModels;
    }

}
