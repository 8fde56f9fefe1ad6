/*
 * Reads a server XML response with SAX and copies its values into the shared ServerResonseValues
 * instance as the document streams in. characters() appends text into one buffer. endElement()
 * reads that buffer as the closing element's value, matches the local name case-insensitively
 * against known tags, stores the trimmed text, then clears the buffer. startElement sets flags and
 * endElement clears them when the parser is inside a HomeScreen, createProduct or category
 * section. Because of these flags, the same tag name, such as itemId or Status, lands in different
 * places depending on the section that encloses it.
 */
package com.rendarix.network;

import android.annotation.SuppressLint;

import com.rendarix.productlist.Product;
import com.rendarix.productlist.Productinfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All parse state lives in instance fields, and startDocument resets none of it, so a parse relies
 * on matching end tags to clear the flags that the start tags set.
 */
public class SaxHandlerHome extends DefaultHandler {
    /**
     * True from a category start tag to its end tag; while it is set, item elements build Product
     * objects and the category fields go to the exercise setters.
     */
    private boolean isExercise;
    /**
     * Snapshot of the buffer; endElement refreshes it from sb before any use, so the value written
     * in characters() is replaced there.
     */
    private String currentValue = null;
    /**
     * Collects the text of the current element across characters() calls. It is only cleared at
     * the end of endElement, which reads each element's value from it.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Home-screen entry being filled; a new one is created at every item start tag, and it is
     * added to the home list at the item's end tag only when isHomeProducts and canParse are both
     * set.
     */
    private Productinfo pInfo = null;
    /**
     * Set at the HomeScreen start tag; while it is set, Status is stored by the home branch
     * instead of the top-level status branch. It is cleared only inside the canParse branch.
     */
    private boolean isHomeProducts = false;
    private String relationTagContent = null;
    private boolean splRelationCase = false;
    /**
     * Gates copying of HomeScreen item fields into pInfo; the no-argument constructor leaves it
     * false, so only the scalar home values are read.
     */
    private boolean canParse = false;
    /**
     * Restricts productId handling to elements nested in createProduct, so productId tags
     * elsewhere are ignored.
     */
    private boolean createProduct = false;

    /**
     * Exercise entry built from an item inside a category; at the item's end tag it is appended to
     * the exercise list and reset to null.
     */
    private Product product = null;

    public SaxHandlerHome() {
        super();
    }

    /**
     * isAllowToParse becomes canParse, which turns on item-level parsing of the HomeScreen
     * section.
     */
    public SaxHandlerHome(boolean isAllowToParse) {
        super();
        canParse = isAllowToParse;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Start tags only set flags or create fresh objects; every value is read later, in
        // endElement.
        if (localName.equalsIgnoreCase("HomeScreen")) {
            isHomeProducts = true;
        }
        if (localName.equalsIgnoreCase("createProduct")) {
            createProduct = true;
        }
        if (localName.equalsIgnoreCase("item")) {
            pInfo = new Productinfo();
        }
        if (localName.equalsIgnoreCase("category")) {
            isExercise = true;
        }
        // An item inside a category gets both a new Productinfo and a new Product; the Productinfo
        // is only filled if the item is also inside HomeScreen with canParse set.
        if (isExercise && localName.equalsIgnoreCase("item")) {
            product = new Product();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // sb holds all text since the previous endElement, including whitespace between tags,
        // which is why every stored value is trimmed.
        currentValue = sb.toString();

        // Inside HomeScreen this branch is skipped and the home block below stores Status, so the
        // status is written once either way; Message, by contrast, is stored here and again in the
        // home block with the same text.
        if (localName.equalsIgnoreCase("status")) {
            if (!isHomeProducts) {
                ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
            }
        }
        if (localName.equalsIgnoreCase("WaterCount")) {
            ServerResonseValues.getObject().setWaterCount(currentValue.trim());
        }
        // The setter zero-pads a one-character count, so a value of 7 is stored as 07.
        if (localName.equalsIgnoreCase("CommunityFeedCount")) {
            ServerResonseValues.getObject().setCommunityFeedsCount(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("challengeId")) {
            ServerResonseValues.getObject().setResponseHomeChallengeId(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("imageUrl")) {
            ServerResonseValues.getObject().setImageUrl(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("notifications")) {
            ServerResonseValues.getObject().setHomeSettingsNotificationStatus(currentValue.trim());
        }
        if (localName.equalsIgnoreCase(WebConstant.HOME_CHALLENGE_DATA)) {
            ServerResonseValues.getObject().setHomeChallengeDate(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("userFirstName")) {
            ServerResonseValues.getObject().setHomeUserFirstName(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("userLastName")) {
            ServerResonseValues.getObject().setHomeUserLastName(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("mediaServer")) {
            ServerResonseValues.getObject().setImagesHost(currentValue.trim());
        }

        if (localName.equalsIgnoreCase("Message")) {
            ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("PhaseId")) {
            ServerResonseValues.getObject().setHomePhaseId(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("count")) {
            ServerResonseValues.getObject().setCountForNoOfUsersInSearch(currentValue.trim());
        }

        // Checked before createProduct is cleared below, so a productId that closes inside
        // createProduct is still recorded.
        if (createProduct && localName.equalsIgnoreCase("productId")) {
            ServerResonseValues.getObject().setAddedExerciseId(currentValue.trim());
        }
        if (localName.equalsIgnoreCase("createProduct")) {
            createProduct = false;
        }

        if (isHomeProducts) {
            if (localName.equalsIgnoreCase("Status")) {
                ServerResonseValues.getObject().setResponseStatus(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("Message")) {
                ServerResonseValues.getObject().setResponseMessage(currentValue.trim());
            }

            if (localName.equalsIgnoreCase("isChallengeStarted")) {
                ServerResonseValues.getObject().setResponseIsChallengeStarted(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("Day")) {
                ServerResonseValues.getObject().setResponseHomeChallengeDay(currentValue.trim());
            }
            // pInfo is the object created at the latest item start tag, so each field below goes
            // into the item currently open.
            if (canParse) {
                if (localName.equalsIgnoreCase("itemName")) {
                    pInfo.setProductName(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("itemId")) {
                    pInfo.setProductId(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("whenToTake")) {
                    pInfo.setWhenToTake(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("isSpecial")) {
                    pInfo.setSpecial(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("category")) {
                    pInfo.setCategory(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("subCategory")) {
                    pInfo.setSubCategory(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("hasTaken")) {
                    pInfo.setHasTaken(currentValue.trim());
                }
                if (localName.equalsIgnoreCase(WebConstant.IS_OPTIONAL)) {
                    pInfo.setIsOptional(currentValue.trim());
                }
                if (localName.equalsIgnoreCase(WebConstant.LOGGED_ITEM)) {
                    pInfo.setLoggedItem(currentValue.trim());
                }
                if (localName.equalsIgnoreCase(WebConstant.TIME_OF_ENTRY)) {
                    pInfo.setTimeOfEntry(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("itemType")) {
                    pInfo.setItemType(currentValue.trim());
                }
                if (localName.equalsIgnoreCase("logType")) {
                    pInfo.setItemLogType(currentValue.trim());
                }
                // The item end tag commits pInfo to the shared list; the next item start tag
                // replaces the reference with a new object, so earlier list entries are not
                // overwritten.
                if (localName.equalsIgnoreCase("item")) {
                    ServerResonseValues.getObject().getHomeProduct_List().add(pInfo);
                }

                // Closing HomeScreen ends home mode and drops the reference to the last item.
                if (localName.equalsIgnoreCase("HomeScreen")) {
                    isHomeProducts = false;
                    pInfo = null;
                }
            }
        }

        // Exercise items use the same tag names as home items (itemId, itemName, itemType,
        // logType, hasTaken), so an item inside both HomeScreen and category fills pInfo and
        // product alike.
        if (isExercise) {
            if (localName.equalsIgnoreCase("categoryId")) {
                ServerResonseValues.getObject().setExerciseCategoryId(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("categoryName")) {
                ServerResonseValues.getObject().setExerciseCategoryName(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("itemId")) {
                product.setProductId(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("itemName")) {
                product.setProductName(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("itemType")) {
                product.setProductCatTypeId(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("logType")) {
                product.setProductlogtype(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("hasTaken")) {
                product.setHasTaken(currentValue.trim());
            }
            if (localName.equalsIgnoreCase("quantity")) {
                product.setExerciseQuantity(currentValue.trim());
            }
            // Added and then nulled, so each item end tag adds exactly one exercise entry.
            if (isExercise && localName.equalsIgnoreCase("item")) {
                ServerResonseValues.getObject().getExerciseList().add(product);
                product = null;
            }
            // The category end tag is also read above as a pInfo field when in HomeScreen with
            // canParse; here it ends exercise mode.
            if (localName.equalsIgnoreCase("category")) {
                isExercise = false;
            }
        }


        // Appends the lower-cased, non-blank element text only when relationTagContent is non-null
        // and splRelationCase is set.
        if (relationTagContent != null) {
            if (sb.toString().trim().length() > 0) {
                if (splRelationCase) {
                    relationTagContent = relationTagContent + currentValue.trim().toLowerCase();
                }
            }
        }

        // Clears the buffer, so the next element's value starts empty.
        sb.delete(0, sb.length());
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // A parser may deliver one element's text over several calls, so each chunk is appended
        // rather than assigned.
        sb.append(ch, start, length);
        currentValue = sb.toString();
    }
}
