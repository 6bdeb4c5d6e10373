// Stand-in for cn.addapp.pickers (entity.County), written from the app's callers: a county of the
// app's assets/city.json, bound by fastjson.
package cn.addapp.pickers.entity;

public class County {

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
