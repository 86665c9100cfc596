package com.brivavel.accessmgr;

/**
 * This class defines the <code>ObAMMasterAuditRule</code>, which contains
 * the master parameters that are used in the Access Manager auditing
 * service.
 */
public class ObAMMasterAuditRule extends ObAMAuditRule implements Cloneable {
    /**
     * No date format is defined.
     */
    public static final int UNDEFINED = 0;

    /**
     * The date is written as an integer.
     */
    public static final int INTEGER = 1;

    /**
     * The date format is month, day, and year.
     */
    public static final int MMDDYYYY = 2;

    /**
     * The date format is day, month, and year.
     */
    public static final int DDMMYYYY = 3;

    /**
     * The date format complies with ISO 8601.
     */
    public static final int ISO8601 = 4;

    /**
     * The date format is year, month, and day.
     */
    public static final int YYYYMMDD = 5;

    /**
     * The date format is year, day, and month.
     */
    public static final int YYYYDDMM = 6;


    /**
     * These keys name the fields in the serialized form, so renaming one stops data written under
     * the old key from being read back.
     */
    private static final String kEventMapIndex = "mapi";
    private static final String kEventMapping = "map";
    private static final String kDateFormat = "date";
    private static final String kEscapeCharacter = "esc";
    private static final String kRecordFormat = "record";

    private ObAMString[] _eventMappings;
    private ObAMInt _dateFormat;
    private ObAMString _escapeCharacter;
    private ObAMString _recordFormat;


    /**
     * Constructs an empty <code>ObAMMasterAuditRule</code> object, with no
     * values set.
     */
    public ObAMMasterAuditRule() {
        // One slot per event index 0 to 4; a slot stays null until a mapping is read, and clone()
        // and serialize() both walk exactly these five slots.
        _eventMappings = new ObAMString[NUMBER_OF_AUDIT_EVENTS];
    }

    /**
     * @param name is the name
     * @param obj is a <code>ObAMSerializedObject</code>
     */
    ObAMMasterAuditRule(String name, ObAMSerializedObject obj)
        throws ObAMException {

        obj.startDObject(name, this);
        _events = ObAMArray.deserializeInts(kEvent, obj, ObAMAuditRule.UNDEFINED,
                                            NUMBER_OF_AUDIT_EVENTS - 1);
        _attributes = ObAMArray.deserializeStrings(kAttr, obj);
        // UNDEFINED and YYYYDDMM are passed as the bounds, so the accepted range is 0 to 6, the
        // date format constants declared above.
        _dateFormat = obj.deserializeInt(kDateFormat, UNDEFINED, YYYYDDMM);
        _escapeCharacter = obj.deserializeString(kEscapeCharacter);
        _recordFormat = obj.deserializeString(kRecordFormat);
        // This constructor does not run the no-argument one, so the array must be created here or
        // the loop below would index into null.
        _eventMappings = new ObAMString[NUMBER_OF_AUDIT_EVENTS];
        // Each mapping is stored as an index entry followed by its value.
        while (obj.hasObject(kEventMapIndex)) {
            // The bounds 0 to 4 match the array size; if an index appears twice, the later mapping
            // overwrites the earlier one.
            ObAMInt index = obj.deserializeInt(kEventMapIndex, ObAMAuditRule.UNDEFINED,
                                                NUMBER_OF_AUDIT_EVENTS - 1);
            _eventMappings[index._value] = obj.deserializeString(
                                                            kEventMapping);
        }
        obj.endDObject();
    }

    /**
     * @param name is the name
     * @param obj is a <code>ObAMSerializedObject</code>
     */
    void serialize(String name, ObAMSerializedObject obj) {
        obj.startObject(name, this);
        ObAMArray.serializeInts(_events, kEvent, obj);
        ObAMArray.serializeStrings(_attributes, kAttr, obj);
        obj.serialize(kDateFormat, _dateFormat);
        obj.serialize(kEscapeCharacter, _escapeCharacter);
        obj.serialize(kRecordFormat, _recordFormat);
        // Only slots that are present and set are written, each as an index entry followed by its
        // mapping, the pairing the constructor loop reads back.
        for(int i = 0; i < NUMBER_OF_AUDIT_EVENTS; ++i) {
            if(_eventMappings[i] != null && _eventMappings[i].isSet()) {
                obj.serialize(kEventMapIndex, new ObAMInt(i));
                obj.serialize(kEventMapping, _eventMappings[i]);
            }
        }
        obj.endObject();
    }

    /**
     * Copies the id, events, attributes, event mappings, date format, escape
     * character and record format of this rule into a new
     * <code>ObAMMasterAuditRule</code>.
     *
     * @return The copy.
     */
    public Object clone() {
        ObAMMasterAuditRule copy = new ObAMMasterAuditRule();
        copy._id = _id != null ? (ObAMString)_id.clone() : null;
        copy._events = _events != null ? (ObAMArray)_events.clone() : null;
        copy._attributes = _attributes != null ?
            (ObAMArray)_attributes.clone() : null;
        for(int i = 0; i < NUMBER_OF_AUDIT_EVENTS; ++i) {
            copy._eventMappings[i] = _eventMappings[i] != null ?
                (ObAMString)_eventMappings[i].clone() : null;
        }
        copy._dateFormat = _dateFormat != null ?
            (ObAMInt)_dateFormat.clone() : null;
        copy._escapeCharacter = _escapeCharacter != null ?
            (ObAMString)_escapeCharacter.clone() : null;
        copy._recordFormat = _recordFormat != null ?
            (ObAMString)_recordFormat.clone() : null;
        return copy;
    }

    /**
     * Retrieves the mapping for the event that is passed.
     *
     * @param eventType   the event index.
     * @return The string mapping for the specified <code>eventType</code>.
     *
     * @exception ObAMException When the event index is out of range, this
     *     exception is thrown.
     * @see       ObAMException
     */
    public String getEventMapping(int eventType) throws ObAMException {
        // Valid event indexes are 0 to 4, the same as the array size; 5 or a negative value raises
        // error 403 naming the bad value.
        if(eventType < 0 || eventType >= NUMBER_OF_AUDIT_EVENTS) {
            throw new ObAMException(
                ObAMException.BAD_ARGUMENT,
                "eventType", Integer.toString(eventType));
        }
        return ObAMString.get(_eventMappings[eventType]);
    }

    /**
     * Retrieves the date format for timing of an event.
     *
     * @return The date format, which can be one of <code>UNDEFINED</code>,
     *     <code>INTEGER</code>, <code>MMDDYYYY</code>,
     *     <code>DDMMYYYY</code>, <code>ISO8601</code>,
     *     <code>YYYYMMDD</code>, or <code>YYYYDDMM</code>.
     */
    public int getDateFormat() {
        // Falls back to UNDEFINED when no date format has been stored.
        return ObAMInt.get(_dateFormat, UNDEFINED);
    }

    /**
     * Retrieves the escape character.
     *
     * @return The escape character.
     */
    public char getEscapeCharacter() {
        // Only the first character is returned; a stored empty string makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        return ObAMString.get(_escapeCharacter).charAt(0);
    }

    /**
     * Retrieves the format of the record.
     *
     * @return The format of the record.
     */
    public String getRecordFormat() {
        return ObAMString.get(_recordFormat);
    }

}
