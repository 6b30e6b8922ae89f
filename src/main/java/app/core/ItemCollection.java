/*
 * Holds a list of ForestGlowParticle. Kind 2 starts with an empty list and any other kind fills 25
 * randomized particles. The list constructor stores the caller's list as given.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ItemCollection {
    public final ArrayList<ForestGlowParticle> items;

    public ItemCollection(int kind) {
        switch (kind) {
            case 2:
                this.items = new ArrayList();
                return;
            default:
                this.items = new ArrayList();
                // Math.random is in [0,1), which gives these ranges: baseX [-2.5, 2.5), baseY
                // (-4.5, -3], startTime [0, 5), swaySpeed [0.5, 1), scale [0.3, 0.5), and bright
                // is true about half the time. The sixth argument steps by 13 per particle: 0, 13,
                // …, 312.
                for (int i = 0; i < 25; i++) {
                    float baseX = (float) Math.random() * 5.0f - 2.5f;
                    float baseY = -3.0f - (float) Math.random() * 1.5f;
                    float startTime = (float) Math.random() * 5.0f;
                    float swaySpeed = (float) Math.random() * 0.5f + 0.5f;
                    boolean bright = Math.random() > 0.5;
                    float scale = (float) Math.random() * 0.2f + 0.3f;
                    ForestGlowParticle particle = new ForestGlowParticle(baseX, baseY, startTime, swaySpeed, i * 13.0f, bright, scale);
                    this.items.add(particle);
                }
                return;
        }
    }

    public ItemCollection(ArrayList arrayList) {
        this.items = arrayList;
    }

    public List getItems() {
        return this.items;
    }
}
