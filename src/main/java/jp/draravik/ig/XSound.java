package jp.draravik.ig;

/**
 * Missing from these sources: the sound type that XSound$1, XSound$2, Commands and the
 * Golem$1$... classes name. Every member it might have is reached only through the hidden
 * call-site tables, whose strings are not in these sources, so it declares none.
 */
enum XSound {
}
