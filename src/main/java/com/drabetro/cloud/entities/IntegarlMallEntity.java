package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The points mall page: its blocks of goods and the exchange statement shown with a good.
 */
public class IntegarlMallEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ModuleLoopEntity> module;
    private String statement;

    public List<ModuleLoopEntity> getModule() {
        return module;
    }

    public void setModule(List<ModuleLoopEntity> module) {
        this.module = module;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }
}
