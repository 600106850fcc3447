/*
 * Marks an app entry as no longer new and reads the list of extra services. Both go through
 * database helper classes created per call.
 */
package com.britedex.icity.model;

import com.britedex.icity.model.database.DBBase;
import com.britedex.icity.model.database.DBMoreService;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.MoreServiceEntity;
import com.britedex.unicorn.core.inf.IControl;

import java.util.List;

public class AppServerModel extends InitModel {

    private String TAG = "TalentCityModel";


    public AppServerModel(IControl control) {
        super(control);

    }


    /**
     * @功能：点击某一个
     */

    public void clickApp(AppsEntity entity) {
        // A null entity is ignored. Otherwise the "0" new state is written back to the database at
        // once.
        if (entity != null) {
            entity.setNewState("0");
            DBBase dbBase = new DBBase();
            dbBase.update(entity);
        }
    }

    public List<MoreServiceEntity> findAll() {
        // Delegates the query to a new DBMoreService each call.
        DBMoreService dbMoreService = new DBMoreService();
        return dbMoreService.findAll();
    }
}
