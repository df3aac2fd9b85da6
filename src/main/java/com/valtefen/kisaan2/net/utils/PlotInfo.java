package com.valtefen.kisaan2.net.utils;

import java.io.Serializable;

public class PlotInfo implements Serializable {
    private String plotVillage = "", varName = "", plantType = "", Area = "";
    private String growerVillage = "", growerName = "", growerFName = "", growerPNo = "";

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getPlantType() {
        return plantType;
    }

    public void setPlantType(String plantType) {
        this.plantType = plantType;
    }

    public String getPlotVillage() {
        return plotVillage;
    }

    public void setPlotVillage(String plotVillage) {
        this.plotVillage = plotVillage;
    }

    public String getGrowerVillage() {
        return growerVillage;
    }

    public void setGrowerVillage(String growerVillage) {
        this.growerVillage = growerVillage;
    }

    public String getGrowerName() {
        return growerName;
    }

    public void setGrowerName(String growerName) {
        this.growerName = growerName;
    }

    public String getGrowerFName() {
        return growerFName;
    }

    public void setGrowerFName(String growerFName) {
        this.growerFName = growerFName;
    }

    public String getGrowerPNo() {
        return growerPNo;
    }

    public void setGrowerPNo(String growerPNo) {
        this.growerPNo = growerPNo;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }
}
