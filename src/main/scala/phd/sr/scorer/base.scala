/*
 * Declares an empty class named base in the scorer package.
 */
package phd.sr.scorer

class base
