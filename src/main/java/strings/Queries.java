package strings;

import v60.f_2;

import w60.r_2;

public class Queries {

    public static f_2 parse(String uri) {
        // An empty string is passed as the second argument to r_2.i for every input.
        return r_2.i(uri, "");
    }

}
