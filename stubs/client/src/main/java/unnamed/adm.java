package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in do cliente Minecraft 1.8.9: World. */
public class adm {
    /** loadedEntityList */
    public final List<pk> f = new ArrayList<pk>();

    /** spawnEntityInWorld */
    public boolean d(pk entity) {
        // Always stores the entity and returns true; the real World turns down entities in
        // unloaded chunks.
        f.add(entity);
        return true;
    }
}
