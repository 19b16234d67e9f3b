package jp.draravik.ig;

/**
 * Missing from these sources: the enclosing class that Golem$1$1, Golem$1$2 and Golem$1$3
 * name. Every member it might have is reached only through the hidden call-site tables, whose
 * strings are not in these sources, so it declares none.
 */
class Golem$1 {
}
