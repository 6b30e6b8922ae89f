/*
 * Binds six names in the xml group to int values in one ascending range; the fields are static but
 * not final, so other code reads them at run time and could reassign them.
 */
package com.example.baseproject;

public final class R$xml {
    public static int backup_rules = 2132213762;

    public static int button_fade = 2132213763;

    public static int data_extraction_rules = 2132213765;

    public static int file_paths = 2132213766;

    public static int fragment_profile_scene = 2132213767;

    public static int scene_template = 2132213772;
}
