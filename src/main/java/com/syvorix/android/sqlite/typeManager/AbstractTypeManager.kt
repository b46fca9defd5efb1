package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType

import java.io.IOException
import java.util.Collections

abstract class AbstractTypeManager<T>(val javaClass: Class<T>, val sqliteTypeOrNull: Type?, supportedJsonTypes: Set<JsonType>?) {

    /**
     * @param supportedJsonTypes must have at least one element
     */
    constructor(javaClass: Class<T>, sqliteTypeOrNull: Type?, vararg supportedJsonTypes: JsonType) : this(javaClass, sqliteTypeOrNull, supportedJsonTypes.toSet())

    val supportedJsonTypes: Set<JsonType>
    val favoriteJsonType: JsonType

    /**
     * Throws when there is no SQLite type, so check hasSqliteType() first.
     */
    val sqliteType get() = sqliteTypeOrNull!!
    fun hasSqliteType() = sqliteTypeOrNull != null

    init {
        // A null set becomes an empty one, which always fails here: first() throws on it and no
        // type is contained in it. At least one JSON type is required.
        this.supportedJsonTypes = Collections.unmodifiableSet(supportedJsonTypes ?: HashSet(0))
        // This open method runs during construction, so overrides run before subclass properties
        // are initialized and must not read them.
        this.favoriteJsonType = favoriteJsonType()
        // Whatever favoriteJsonType() returns, it must be one of the supported types, or
        // construction fails.
        check(this.supportedJsonTypes.contains(favoriteJsonType)) { "favoriteJsonType can't return an unsupported JsonType! Found " + favoriteJsonType + ", required one of " + supportedJsonTypes }
    }

    /**
     * Checks if [javaClass.isAssignableFrom(o.javaClass)]
     * @param o the Object to check
     * @return true if the object is null or valid, false otherwise
     */
    open fun isValidJavaObject(o: Any?): Boolean = o == null || javaClass.isAssignableFrom(o.javaClass)

    /**
     * Returns the favorite JSON type for converting java values to JSON. By default, it returns the first element of [supportedJsonTypes]
     * @return the favorite JSON type
     */
    open fun favoriteJsonType(): JsonType = supportedJsonTypes.first()

    /**
     * Convert a Java object to a value of type associated to [sqliteType].
     * @param o the java object to convert
     */
    abstract fun fromJavaToDB(o: T?): Any?

    /**
     * Convert a value in a SQLite table to a Java object.
     * @param o a result obtained from SQLite
     */
    @Throws(TypeManagerConversionException::class, IOException::class, InterruptedException::class)
    abstract fun fromDBToJava(o: Any?): T?

    /**
     * Convert a JSON value to a Java object
     * @param o the JSON object to convert
     */
    @Throws(TypeManagerConversionException::class, IOException::class, InterruptedException::class)
    abstract fun fromJSONToJava(o: Any?): T?

    /**
     * Convert a JSON value read from a [JsonReader] to a Java object.
     * @param reader the reader to use to read the value, it must be in the correct position
     */
    @Throws(TypeManagerConversionException::class, IOException::class, InterruptedException::class)
    abstract fun fromJSONToJava(reader: JsonReader): T?

    /**
     * Convert a Java object to a JSON value of the specified type.
     * @param type one of the supported JSON types, or null
     * @return a JSON object
     */
    abstract fun fromJavaToJSON(o: T?, type: JsonType?): Any?
}
