/*
 * Base for a badge that also groups other badges: subclasses add children through addItem, and
 * getItems returns the same backing list, not a copy.
 */
package ir.alvivia.common.menu_basic;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGroup implements IBadge{

    private List<IBadge> items = new ArrayList<>();

    protected boolean addItem(IBadge badge){
        return items.add(badge);
    }

    public List<IBadge> getItems(){
        return items;
    }
}
