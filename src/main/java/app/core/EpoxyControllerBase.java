/*
 * Base for a controller that works with com.airbnb.epoxy.d; subclasses must supply
 * resetAutoModels, and both hooks call only getClass on models.
 */
package app.core;

import java.util.List;

public abstract class EpoxyControllerBase {
    public abstract void resetAutoModels();

    public void setControllerToStageTo(ListItem2 epoxyModel, com.airbnb.epoxy.d epoxyController) {
        epoxyModel.getClass();
    }

    public void validateModelHashCodesHaveNotChanged(com.airbnb.epoxy.d epoxyController) {
        List list = epoxyController.getAdapter().o.f;
        // Walks the list reached through getAdapter().o.f by index; getClass throws
        // NullPointerException on any null entry.
        for (int i = 0; i < list.size(); i++) {
            ((ListItem2) list.get(i)).getClass();
        }
    }
}
