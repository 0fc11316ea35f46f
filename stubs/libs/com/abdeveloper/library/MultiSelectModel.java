// Part of the stand-in for MultiSelectDialog (com.abdeveloper.library), which no registry here serves (see README).
package com.abdeveloper.library;

/**
 * Stand-in for MultiSelectDialog (com.abdeveloper.library), which no registry here serves: one
 * choice of the dialog, an id and the name shown for it.
 */
public class MultiSelectModel {

    private final Integer id;
    private final String name;

    public MultiSelectModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
