package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

/**
 * Class for performing the rendering of values using descriptions in view data
 * files. It starts in the outer scope and moves down into scopes described by
 * other elements selected using conditionals.
 */
public final class GuidanceRenderer {

  // loaded data

  private FileSet fileSet;

  private Element root;

  // image cache

  private String lastImageId;

  private Image lastImage;

  private String lastSmallImageId;

  private Image lastSmallImage;

  // constants

  private static final byte[] continueBytes = "continue".getBytes();

  private static final byte[] showTurnBytes = "show-turn".getBytes();

  private static final byte[] prepareBytes = "prepare".getBytes();

  private static final byte[] turnBytes = "turn".getBytes();

  private static final byte[] pastTurnBytes = "past-turn".getBytes();

  private static final byte[] recalcBytes = "recalc".getBytes();

  private static final byte[] softRecalcBytes = "soft-recalc".getBytes();

  private static final byte[] recalcConfirmBytes = "recalc-confirm".getBytes();

  /**
   * Loads data from the specified file.
   * 
   * @param name
   *          the filename
   * @param fileSet
   *          the file set
   */
  public void load(final String name, final FileSet fileSet) {
    // The file set is kept for later image loads in getImage. Every lookup method reads the root,
    // so load must be called before any of them.
    if (fileSet == null) {
      throw new IllegalArgumentException("fileset is null.");
    }
    this.fileSet = fileSet;
    root = fileSet.loadElement(name, true);
  }

  /**
   * Returns the bytes of the text code describing a turn type, or null if there
   * is no such code or the navigation state is 5, 6 or 7.
   * 
   * @param source
   *          the source of navigation info to query
   * @param index
   *          the maneuver index
   * @return the bytes or null
   */
  private static byte[] getTurnCodeBytes(final Navigator source, final int index) {
    byte[] result = null;
    int navState = -1;

    try {
      navState = source.getState();
    } catch (final GuidanceException ex) {
    }

    // States 5, 6 and 7 are the ones getCommandBytes maps to recalc, soft-recalc and
    // recalc-confirm. In those states no turn code is reported. If getState fails, navState stays
    // -1, which is outside that range, so the turn code is still queried.
    if (navState != 5 && navState != 6 && navState != 7) {

      try {
        // A GuidanceException here leaves result as null, so callers see null both for "no code"
        // and for "query failed".
        result = source.getTurnCode(index).getBytes();
      } catch (final GuidanceException ex) {
      }
      return result;
    }

    return null;
  }

  /**
   * Returns the bytes of the text code describing a stacked maneuver, or null
   * if there is no such code or the navigation state is 5, 6 or 7.
   * 
   * @param source
   *          the source of navigation info to query
   * @param index
   *          the maneuver index
   * @return the bytes or null
   */
  private static byte[] getSubCodeBytes(final Navigator source, final int index) {
    byte[] result = null;
    int navState = -1;

    try {
      navState = source.getState();
    } catch (final GuidanceException ex) {
    }

    // This follows the same state rule as getTurnCodeBytes, but queries the stack code instead.
    if (navState != 5 && navState != 6 && navState != 7) {

      try {
        result = source.getStackCode(index).getBytes();
      } catch (final GuidanceException ex) {
      }
      return result;
    }

    return null;
  }

  /**
   * Returns the navigation state code, or 0 if it is unavailable.
   * 
   * @param source
   *          the source of navigation info to query
   * @param index
   *          the maneuver index
   * @return the state code
   */
  private static int getNavPos(final Navigator source, final int index) {
    // The index is not used; only the global state is read.
    int navState = -1;

    try {
      navState = source.getState();
    } catch (final GuidanceException ex) {
    }

    // A failed query, or a state of -1 reported by the source itself, becomes 0. That value maps
    // to "continue" in getCommandBytes.
    if (navState == -1) {
      navState = 0;
    }

    return navState;
  }

  /**
   * Evaluates a conditional or control element and applies its children when
   * the condition holds.
   * 
   * @param instr
   *          the element
   * @param output
   *          where to output results
   * @param lookAhead
   *          true if at look ahead depth
   * @param index
   *          the maneuver index
   * @param isMetric
   *          true if metric units are being used
   * @param source
   *          the source of navigation information to query
   */
  private void applyInstruction(final Element instr, final Output output, final boolean lookAhead,
      final int index, final boolean isMetric, final Navigator source) {
    // Each recognised name is handled and then returns. Unknown names are ignored. A
    // GuidanceException ends only this element, so the caller's loop over siblings carries on.
    try {
      if (instr.getName().equals("if")) {
        applyTurnMatch(instr, output, lookAhead, index, isMetric, source);
        return;
      }
      if (instr.getName().equals("if-start-name")) {
        Listing startDest;
        if ((startDest = source.getStartPlace()) != null && startDest.name != null
            && startDest.name.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-start-phonenum")) {
        Listing startDest;
        if ((startDest = source.getStartPlace()) != null && startDest.phoneCount > 0
            && startDest.getPhoneNumber(0).number.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-destination-name")) {
        Listing dest;
        if ((dest = source.getDestination()) != null && dest.name != null && dest.name.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-destination-phonenum")) {
        Listing dest;
        if ((dest = source.getDestination()) != null && dest.phoneCount > 0
            && dest.getPhoneNumber(0).number.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-oname")) {
        String roadName;
        if ((roadName = source.getStreetName(index)) != null && roadName.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-dname")) {
        String dname;
        if ((dname = source.getTurnRoadName(index)) != null && dname.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-dname-base")) {
        String dname;
        if ((dname = source.getBaseTurnRoadName(index)) != null && dname.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-aname")) {
        String aname;
        if ((aname = source.getTurnRoadLabel(index)) != null && aname.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-aname-base")) {
        String aname;
        if ((aname = source.getBaseTurnRoadLabel(index)) != null && aname.length() > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("next")) {
        // The children are evaluated against the following maneuver. Nested "next" elements
        // advance one step each.
        applyChildren(instr, output, lookAhead, index + 1, isMetric, source);
        return;
      }
      if (instr.getName().equals("if-equal")) {
        applyIfEqual(instr, output, lookAhead, index, isMetric, source);
        return;
      }
      if (instr.getName().equals("if-not-equal")) {
        applyIfNotEqual(instr, output, lookAhead, index, isMetric, source);
        return;
      }
      if (instr.getName().equals("if-stack")) {
        byte[] subTurnCode;
        if ((subTurnCode = getSubCodeBytes(source, index)) != null && subTurnCode.length > 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-not-stack")) {
        byte[] subTurnCode;
        if ((subTurnCode = getSubCodeBytes(source, index)) == null || subTurnCode.length == 0) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("turn-sound")) {
        // This reads the state directly, not through getNavPos. A failing getState therefore skips
        // the whole element through the outer catch.
        final int navState = source.getState();
        byte[] turnCode;
        if ((turnCode = getTurnCodeBytes(source, index)) != null && turnCode.length > 0
            && navState != -1) {

          byte[] soundPos;
          // A non-empty "pos" attribute on the instruction overrides the position derived from the
          // current state.
          if ((soundPos = ElementAttributes.getAttributeBytes(instr, "pos")).length == 0) {
            soundPos = getCommandBytes(navState);
          }
          Element turnSounds;
          if ((turnSounds = XmlElements.findSingleChild(root, "turn-sounds")) != null) {
            final Enumeration children = turnSounds.children();
            // Every matching "define-turn-sound" child is applied, in document order, not just the
            // first. Children with other names are skipped.
            while (children.hasMoreElements()) {
              final Element turnSound = (Element) children.nextElement();
              final byte[] soundPos2 = ElementAttributes.getAttributeBytes(turnSound, "pos");
              final byte[] turnCode2 = ElementAttributes.getAttributeBytes(turnSound, "turn");
              if (turnSound.getName().equals("define-turn-sound")
                  && TextUtil.match(soundPos2.length > 0 ? soundPos2 : null, soundPos) != 0
                  && TextUtil.match(turnCode2.length > 0 ? turnCode2 : null, turnCode) != 0) {
                applyChildren(turnSound, output, lookAhead, index, isMetric, source);
              }
            }
          }
        }
        return;
      }
      if (instr.getName().equals("stack-sound")) {
        final int navState = source.getState();
        // Stack sounds share the "turn-sounds" table with turn sounds. The "turn" attribute there
        // is matched against the stack code.
        byte[] stackCode;
        if ((stackCode = getSubCodeBytes(source, index)) != null && stackCode.length > 0
            && navState != -1) {

          byte[] soundPos;
          if ((soundPos = ElementAttributes.getAttributeBytes(instr, "pos")) == null
              || soundPos.length == 0) {
            soundPos = getCommandBytes(navState);
          }
          Element turnSounds;
          if ((turnSounds = XmlElements.findSingleChild(root, "turn-sounds")) != null) {
            final Enumeration children = turnSounds.children();
            while (children.hasMoreElements()) {
              final Element stackSound = (Element) children.nextElement();
              final byte[] soundPos2 = ElementAttributes.getAttributeBytes(stackSound, "pos");
              final byte[] stackCode2 = ElementAttributes.getAttributeBytes(stackSound, "turn");
              if (stackSound.getName().equals("define-turn-sound")
                  && TextUtil.match(soundPos2.length > 0 ? soundPos2 : null, soundPos) != 0
                  && TextUtil.match(stackCode2.length > 0 ? stackCode2 : null, stackCode) != 0) {
                applyChildren(stackSound, output, lookAhead, index, isMetric, source);
              }
            }
          }
        }
        return;
      }
      if (instr.getName().equals("transition-sound")) {
        byte[] turnCode = null;
        byte[] transitionCode = null;
        final int navState = source.getState();
        byte[] navCode;
        // Transition sounds use the separate "transition-sounds" table, matched on position and on
        // the turn code.
        if ((navCode = getTurnCodeBytes(source, index)) != null && navCode.length > 0
            && navState != -1) {
          if ((transitionCode = ElementAttributes.getAttributeBytes(instr, "pos")) == null
              || transitionCode.length == 0) {
            transitionCode = getCommandBytes(navState);
          }
          Element transitionSounds;
          if ((transitionSounds = XmlElements.findSingleChild(root, "transition-sounds")) != null) {
            final Enumeration children = transitionSounds.children();
            while (children.hasMoreElements()) {
              final Element transitionSound = (Element) children.nextElement();
              final byte[] soundPos = ElementAttributes.getAttributeBytes(transitionSound, "pos");
              final byte[] turnCode2 = ElementAttributes.getAttributeBytes(transitionSound, "turn");
              if (transitionSound.getName().equals("define-transition-sound")
                  && TextUtil.match(soundPos.length > 0 ? soundPos : null, transitionCode) != 0
                  && TextUtil.match(turnCode2.length > 0 ? turnCode2 : null, navCode) != 0) {
                applyChildren(transitionSound, output, lookAhead, index, isMetric, source);
              }
            }
          }
        }
        return;
      }
      if (instr.getName().equals("stack-transition-sound")) {
        byte[] transitionCode = null;
        final int navState = source.getState();
        byte[] subCode;
        // This works like "transition-sound", but matches the "turn" attribute against the stack
        // code.
        if ((subCode = getSubCodeBytes(source, index)) != null && subCode.length > 0 && navState != -1) {
          if ((transitionCode = ElementAttributes.getAttributeBytes(instr, "pos")) == null
              || transitionCode.length == 0) {
            transitionCode = getCommandBytes(navState);
          }
          Element transitionSounds;
          if ((transitionSounds = XmlElements.findSingleChild(root, "transition-sounds")) != null) {
            final Enumeration children = transitionSounds.children();
            while (children.hasMoreElements()) {
              final Element stackTransition = (Element) children.nextElement();
              final byte[] soundPos = ElementAttributes.getAttributeBytes(stackTransition, "pos");
              final byte[] soundStack = ElementAttributes.getAttributeBytes(stackTransition, "turn");
              if (stackTransition.getName().equals("define-transition-sound")
                  && TextUtil.match(soundPos.length > 0 ? soundPos : null, transitionCode) != 0
                  && TextUtil.match(soundStack.length > 0 ? soundStack : null, subCode) != 0) {
                applyChildren(stackTransition, output, lookAhead, index, isMetric, source);
              }
            }
          }
        }
        return;
      }
      if (instr.getName().equals("if-unnamed")) {
        if (source.isBoundaryCrossing(index)) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-not-unnamed")) {
        if (!source.isBoundaryCrossing(index)) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-next-named")) {
        int nextIndex;
        // The condition only tests that skipUnnamed succeeded. The children still run at the
        // original index, unlike "next-named", which moves to the named maneuver.
        if ((nextIndex = skipUnnamed(source, index)) != -1) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-not-next-named")) {
        int nextIndex;
        if ((nextIndex = skipUnnamed(source, index)) == -1) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("next-named")) {
        int nextIndex;
        if ((nextIndex = skipUnnamed(source, index)) != -1) {
          applyChildren(instr, output, lookAhead, nextIndex, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-lookahead")) {
        if (lookAhead) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-not-lookahead")) {
        if (!lookAhead) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-next-named-dist-lt-max")) {
        final double routeDistance = sumDistances(source, index);
        // The test uses <=, so a summed distance exactly equal to the maximum also passes. A
        // GuidanceException from sumDistances skips the children.
        if (routeDistance <= source.getMaxDistance()) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-navigating")) {
        if (source.isActive()) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
      if (instr.getName().equals("if-not-navigating")) {
        if (!source.isActive()) {
          applyChildren(instr, output, lookAhead, index, isMetric, source);
        }
        return;
      }
    } catch (final GuidanceException ex) {
    }
  }

  /**
   * Handles an element when producing speech output; values are queried but
   * not collected. Other elements are passed on to applyInstruction.
   * 
   * @param instr
   *          the element to check
   * @param output
   *          the output holder for speech data
   * @param lookAhead
   *          true if using look ahead style
   * @param index
   *          the index of the maneuver
   * @param isMetric
   *          true to use metric measurements
   * @param source
   *          the source of navigation data
   */
  private void applySpeechInstruction(final Element instr, final ResultHolder output,
      final boolean lookAhead, final int index, final boolean isMetric, final Navigator source) {
    try {
      // Speech output is only processed while the holder has a value. Otherwise the whole element,
      // including conditionals, is ignored.
      if (output.value == null) {
        return;
      }
      if (instr.getName().equals("sound")) {
        String soundName;
        if ((soundName = ElementAttributes.getAttributeValue(instr, "id")) != null) {
          soundName.length();
        }
        return;
      }
      if (instr.getName().equals("opronun")) {
        source.getCurrentRoadPronunciation(index);
        return;
      }
      if (instr.getName().equals("dpronun")) {
        source.getTurnRoadPronunciation(index);
        return;
      }
      if (instr.getName().equals("dpronun-base")) {
        source.getBaseTurnRoadPronunciation(index);
        return;
      }
      if (instr.getName().equals("dist")) {
        double dist = 0.0;
        // An index of -1 selects the remaining trip distance instead of a maneuver distance, the
        // same rule appendText uses.
        if (index != -1) {
          dist = source.getManeuverDistance(index);
        } else {
          dist = source.getDistanceRemaining();
        }
        return;
      }
      if (instr.getName().equals("tdist")) {
        double dist = source.getDistanceRemaining();
        return;
      }
      if (instr.getName().equals("step-number")) {
        source.getStepNumber(index);
        return;
      }
      if (instr.getName().equals("total-steps")) {
        source.getStepCount(index);
        return;
      }
      if (instr.getName().equals("stack-dist")) {
        double dist = source.getStackDistance();
        return;
      }
      if (instr.getName().equals("tripdist")) {
        source.getDistanceRemaining();
        return;
      }
      if (instr.getName().equals("tripremaindist")) {
        source.getTotalDistance();
        return;
      }
      if (instr.getName().equals("ahead-dist")) {
        source.getAheadDistance(index);
        return;
      }
      if (instr.getName().equals("next-named-dist")) {
        sumDistances(source, index);
        return;
      }
      // Names not handled above fall through to the shared conditional and control handling.
      applyInstruction(instr, output, lookAhead, index, isMetric, source);
    } catch (final GuidanceException ex) {
    }
  }

  /**
   * Applies the turn match element which is used to match on conditions of
   * multiple elements.
   * 
   * @param instr
   *          the turn match element
   * @param output
   *          where to put output
   * @param lookAhead
   *          true if using look ahead style
   * @param index
   *          the index of the maneuver with the match
   * @param isMetric
   *          true if using metric units
   * @param source
   *          the data source
   */
  private void applyTurnMatch(final Element instr, final Output output, final boolean lookAhead,
      final int index, final boolean isMetric, final Navigator source) {
    final byte[] turnCode = getTurnCodeBytes(source, index);
    final byte[] subTurnCode = getSubCodeBytes(source, index);
    // Index -3 looks ahead to maneuver 0. Any other index looks at index + 1.
    final byte[] turnCodeNext = getTurnCodeBytes(source, index == -3 ? 0 : index + 1);
    byte[] turnCodeFilter;
    byte[] subTurnCodeFilter;
    byte[] turnCodeNextFilter;

    turnCodeFilter = ElementAttributes.getAttributeBytes(instr, "turn");
    subTurnCodeFilter = ElementAttributes.getAttributeBytes(instr, "stacknext");
    turnCodeNextFilter = ElementAttributes.getAttributeBytes(instr, "next");

    // Empty attributes are passed as null, the same as absent ones. The children run only when all
    // three match calls return non-zero.
    turnCodeFilter = turnCodeFilter.length > 0 ? turnCodeFilter : null;
    subTurnCodeFilter = subTurnCodeFilter.length > 0 ? subTurnCodeFilter : null;
    turnCodeNextFilter = turnCodeNextFilter.length > 0 ? turnCodeNextFilter : null;

    if (TextUtil.match(turnCodeFilter, turnCode) != 0
        && TextUtil.match(subTurnCodeFilter, subTurnCode) != 0
        && TextUtil.match(turnCodeNextFilter, turnCodeNext) != 0) {
      applyChildren(instr, output, lookAhead, index, isMetric, source);
    }
  }

  /**
   * Applies the children of the element if its condition is equal.
   * 
   * @param instr
   *          the XML element which describes the condition
   * @param output
   *          where to 'output' the result
   * @param lookAhead
   *          true if using look ahead speech
   * @param index
   *          the index of the maneuver which has the condition
   * @param isMetric
   *          true if using metric units
   * @param source
   *          the source of maneuver data
   */
  private void applyIfEqual(final Element instr, final Output output, final boolean lookAhead,
      final int index, final boolean isMetric, final Navigator source) {
    final boolean equal = evaluateCondition(instr, index, source);

    if (equal) {
      applyChildren(instr, output, lookAhead, index, isMetric, source);
    }
  }

  /**
   * Applies the children of the element only if its condition is not equal.
   * 
   * @param instr
   *          the XML element which describes the condition
   * @param output
   *          where to 'output' the result
   * @param lookAhead
   *          true if using look ahead speech
   * @param index
   *          the index of the maneuver which has the condition
   * @param isMetric
   *          true if using metric units
   * @param source
   *          the source of maneuver data
   */
  private void applyIfNotEqual(final Element instr, final Output output, final boolean lookAhead,
      final int index, final boolean isMetric, final Navigator source) {
    final boolean equal = evaluateCondition(instr, index, source);

    if (!equal) {
      applyChildren(instr, output, lookAhead, index, isMetric, source);
    }
  }

  /**
   * Figures out what data type is being compared from the first operand and
   * calls other methods to compare it.
   * 
   * @param instr
   *          the XML element which describes the condition.
   * @param index
   *          the index of the maneuver which has the condition
   * @param source
   *          the source of maneuver data
   * @return true if the condition is equal.
   */
  private boolean evaluateCondition(final Element instr, final int index, final Navigator source) {
    final String s1 = ElementAttributes.getAttribute(instr, "s1");
    final String s2 = ElementAttributes.getAttribute(instr, "s2");

    // dispatches different comparisons based on the name of the first operand
    if (s1.equals("dist") || s1.equals("mdist") || s1.equals("tripdist")) {
      return compareDistances(index, s1, s2, source);
    }
    if (s1.equals("triptime") || s1.equals("navpos")) {
      return compareTimes(index, s1, s2, source);
    }
    if (s1.equals("cardinal") || s1.equals("oname") || s1.equals("dname") || s1.equals("aname")
        || s1.equals("tcode") || s1.equals("scode")) {
      return compareStrings(index, s1, s2, source);
    }
    if (s1.equals("start") || s1.equals("destination")) {
      return comparePlaces(s1, s2, source);
    }
    if (s1.equals("unnamed")) {
      return compareFlags(index, s1, s2, source);
    }

    // An unrecognised first operand makes the condition false. As a result, "if-not-equal" applies
    // its children for it.
    return false;
  }

  /**
   * Does a comparison of boolean flags.
   * 
   * @param index
   *          the index of the maneuver
   * @param s1
   *          the first operand
   * @param s2
   *          the second operand
   * @param source
   *          the source of maneuver data
   * @return true if they are the same
   */
  private boolean compareFlags(final int index, final String s1, final String s2, final Navigator source) {
    try {
      // An invalid name on either side throws inside checkFlag and yields false.
      if (checkFlag(source, s1, index) == checkFlag(source, s2, index)) {
        return true;
      }
    } catch (final GuidanceException ex) {
    }
    return false;
  }

  /**
   * Retrieves the flag indicated by name.
   * 
   * @param source
   *          the source of maneuver data
   * @param name
   *          the name of the flag
   * @param index
   *          the index of the maneuver
   * @return the content of the flag
   * @throws GuidanceException
   *           if there is no such flag
   */
  private static boolean checkFlag(final Navigator source, final String name, final int index)
      throws GuidanceException {
    if (name.equals("unnamed")) {
      return source.isBoundaryCrossing(index);
    }
    if (name.equals("navigating")) {
      return source.isActive();
    }
    throw new GuidanceException("invalid name");
  }

  /**
   * Compares two distance values.
   * 
   * @param index
   *          the index of the maneuver
   * @param s1
   *          the first operand
   * @param s2
   *          the second operand
   * @param source
   *          the source of maneuver data
   * @return true if equal
   */
  private boolean compareDistances(final int index, final String s1, final String s2, final Navigator source) {
    try {
      // Distances are compared with exact double equality. An invalid name on either side yields
      // false.
      if (getDistanceValue(source, s1, index) == getDistanceValue(source, s2, index)) {
        return true;
      }
    } catch (final GuidanceException ex) {
    }
    return false;
  }

  /**
   * Retrieves the distance with the given name.
   * 
   * @param source
   *          the source of maneuver data
   * @param name
   *          the name of the distance
   * @param index
   *          the index of the maneuver
   * @return the value of the distance
   * @throws GuidanceException
   *           if there is no such distance
   */
  private static double getDistanceValue(final Navigator source, final String name, final int index)
      throws GuidanceException {
    if (name.equals("dist")) {
      return source.getManeuverDistance(index);
    }
    if (name.equals("mdist")) {
      return source.getManeuverLength(index);
    }
    if (name.equals("maxdist")) {
      return source.getMaxDistance();
    }
    if (name.equals("tripdist")) {
      return source.getDistanceRemaining();
    }
    if (name.equals("aheaddist")) {
      return source.getAheadDistance(index);
    }
    if (name.equals("tripremaindist")) {
      return source.getTotalDistance();
    }
    if (name.equals("stackdist")) {
      return source.getStackDistance();
    }
    throw new GuidanceException("invalid name");
  }

  /**
   * Compares two time values.
   * 
   * @param index
   *          the index of the maneuver
   * @param s1
   *          the first operand
   * @param s2
   *          the second operand
   * @param source
   *          the source of maneuver data
   * @return true if equal
   */
  private boolean compareTimes(final int index, final String s1, final String s2, final Navigator source) {
    try {
      // Values are compared as longs. "navpos" gives the raw state code, so it can be compared
      // with any of the other time values.
      if (getTimeValue(source, s1, index) == getTimeValue(source, s2, index)) {
        return true;
      }
    } catch (final GuidanceException ex) {
    }
    return false;
  }

  /**
   * Retrieves the time or counter value with the given name.
   * 
   * @param source
   *          the source of maneuver data
   * @param name
   *          the name of the value
   * @param index
   *          the index of the maneuver
   * @return the value
   * @throws GuidanceException
   *           if there is no such value
   */
  private static long getTimeValue(final Navigator source, final String name, final int index)
      throws GuidanceException {
    if (name.equals("triptime")) {
      return source.getTimeRemaining();
    }
    if (name.equals("navpos")) {
      return source.getState();
    }
    if (name.equals("step")) {
      return source.getStepNumber(index);
    }
    if (name.equals("totalsteps")) {
      return source.getStepCount(index);
    }
    if (name.equals("tripremaintime")) {
      return source.getTotalTime();
    }
    throw new GuidanceException("invalid name");
  }

  /**
   * Compares two places, each named "start" or "destination".
   * 
   * @param s1
   *          the first operand
   * @param s2
   *          the second operand
   * @param source
   *          the source of maneuver data
   * @return true if equal
   */
  private static boolean comparePlaces(final String s1, final String s2, final Navigator source) {
    // A name other than "start" or "destination" leaves its place as null.
    try {
      Listing place1 = null;
      Listing place2 = null;
      if (s1.equals("start")) {
        place1 = source.getStartPlace();
      } else if (s1.equals("destination")) {
        place1 = source.getDestination();
      }
      if (s2.equals("start")) {
        place2 = source.getStartPlace();
      } else if (s2.equals("destination")) {
        place2 = source.getDestination();
      }
      // Two missing places count as equal. This includes an operand name that is not recognised.
      if (place1 == null && place2 == null) {
        return true;
      }
      if (place1 == null || place2 == null) {
        return false;
      }
      return place1.equals(place2);
    } catch (final GuidanceException ex) {
    }
    return false;
  }

  /**
   * Retrieves the string with the given name.
   * 
   * @param source
   *          the source of maneuver data
   * @param name
   *          the string
   * @param index
   *          the maneuver index
   * @return the string
   * @throws GuidanceException
   *           if there is no such string
   */
  private static String getStringValue(final Navigator source, final String name, final int index)
      throws GuidanceException {
    String result;
    if (name.equals("cardinal")) {
      result = source.getCompassPoint(index);
    } else if (name.equals("oname")) {
      result = source.getStreetName(index);
    } else if (name.equals("dname")) {
      result = source.getTurnRoadName(index);
    } else if (name.equals("dname-base")) {
      result = source.getBaseTurnRoadName(index);
    } else if (name.equals("aname")) {
      result = source.getTurnRoadLabel(index);
    } else if (name.equals("aname-base")) {
      result = source.getBaseTurnRoadLabel(index);
    } else if (name.equals("tcode")) {
      result = source.getTurnCode(index);
    } else if (name.equals("scode")) {
      result = source.getStackCode(index);
    } else {
      throw new GuidanceException("invalid name");
    }
    return result;
  }

  /**
   * Compares two strings.
   * 
   * @param index
   *          the index of the maneuver
   * @param s1
   *          the first operand
   * @param s2
   *          the second operand
   * @param source
   *          the source of maneuver data
   * @return true if equal
   */
  private boolean compareStrings(final int index, final String s1, final String s2, final Navigator source) {
    try {
      // A GuidanceException from either lookup, including an invalid name, gives false.
      return getStringValue(source, s1, index).equals(getStringValue(source, s2, index));
    } catch (final GuidanceException ex) {
    }
    return false;
  }

  /**
   * Does the work of text output, by appending text if it's clear text, or by
   * calling the proper methods to retrieve data from the navigation source.
   * Font and color elements are ignored; other elements are passed on to
   * applyInstruction.
   * 
   * @param instr
   *          the XML element to check
   * @param output
   *          where to output text
   * @param lookAhead
   *          true if in look ahead mode
   * @param index
   *          the maneuver to check, or '-1' to use the trip distance
   * @param isMetric
   *          true to use metric units
   * @param source
   *          the source of maneuver data
   */
  private void appendText(final Element instr, final TextBuilder output, final boolean lookAhead,
      final int index, final boolean isMetric, final Navigator source) {
    try {
      if (instr.getName().equals("dist")) {
        double dist = 0.0;
        // An index of -1 selects the remaining trip distance instead of a maneuver distance.
        if (index == -1) {
          dist = source.getDistanceRemaining();
        } else {
          dist = source.getManeuverDistance(index);
        }
        final String distStr = TextUtil.formatDistance(dist, true, 20.0, true, isMetric, true);
        output.buffer.append(distStr);
        return;
      }
      // Font and color elements produce no text output.
      if (instr.getName().equals("font")) {
        return;
      }
      if (instr.getName().equals("color")) {
        return;
      }
      if (instr.getName().equals("text")) {
        String text;
        if ((text = ElementAttributes.getAttributeValue(instr, "data")) != null && text.length() > 0) {
          output.buffer.append(text);
        }
        return;
      }
      if (instr.getName().equals("cardinal")) {
        final String cpt = source.getCompassPoint(index);
        output.buffer.append(cpt);
        return;
      }
      if (instr.getName().equals("start-name")) {
        Listing listing;
        if ((listing = source.getStartPlace()) != null) {
          output.buffer.append(listing.name);
        }
        return;
      }
      if (instr.getName().equals("start-address")) {
        Listing listing;
        if ((listing = source.getStartPlace()) == null) {
          return;
        }
        // A "multiline" child switches to multi-line formatting and adds a trailing newline.
        // Without it, the address is appended as a single line with no newline.
        if (XmlElements.findSingleChild(instr, "multiline") == null) {
          output.buffer.append(PlaceUtil.describePlace(listing.address, false));
        } else {
          output.buffer.append(PlaceUtil.describePlace(listing.address, true));
          output.buffer.append('\n');
        }
        return;
      }
      if (instr.getName().equals("start-phonenum")) {
        Listing listing;
        if ((listing = source.getStartPlace()) != null) {
          output.buffer.append(listing.getPhoneNumber(0).toDisplayString());
        }
        return;
      }
      if (instr.getName().equals("destination-name")) {
        Listing listing;
        if ((listing = source.getDestination()) != null) {
          output.buffer.append(listing.name);
        }
        return;
      }
      if (instr.getName().equals("destination-address")) {
        Listing listing;
        if ((listing = source.getDestination()) == null) {
          return;
        }
        if (XmlElements.findSingleChild(instr, "multiline") == null) {
          output.buffer.append(PlaceUtil.describePlace(listing.address, false));
        } else {
          output.buffer.append(PlaceUtil.describePlace(listing.address, true));
          output.buffer.append('\n');
        }
        return;
      }
      if (instr.getName().equals("destination-phonenum")) {
        Listing listing;
        if ((listing = source.getDestination()) != null) {
          output.buffer.append(listing.getPhoneNumber(0).toDisplayString());
        }
        return;
      }
      if (instr.getName().equals("oname")) {
        final String roadName = source.getStreetName(index);
        output.buffer.append(roadName);
        return;
      }
      if (instr.getName().equals("dname")) {
        final String dname = source.getTurnRoadName(index);
        output.buffer.append(dname);
        return;
      }
      if (instr.getName().equals("dname-base")) {
        final String dname = source.getBaseTurnRoadName(index);
        output.buffer.append(dname);
        return;
      }
      if (instr.getName().equals("aname")) {
        final String aname = source.getTurnRoadLabel(index);
        output.buffer.append(aname);
        return;
      }
      if (instr.getName().equals("aname-base")) {
        final String aname = source.getBaseTurnRoadLabel(index);
        output.buffer.append(aname);
        return;
      }
      if (instr.getName().equals("tripdist")) {
        final double indist = source.getDistanceRemaining();
        final String outdist = TextUtil.formatDistance(indist, true, 20.0, true, isMetric, true);
        output.buffer.append(outdist);
        return;
      }
      if (instr.getName().equals("triptime")) {
        final long tripTime = source.getTimeRemaining();
        final String timeStr = TextUtil.formatDuration(tripTime, false);
        output.buffer.append(timeStr);
        return;
      }
      if (instr.getName().equals("newline")) {
        output.buffer.append('\n');
        return;
      }
      if (instr.getName().equals("stack-dist")) {
        final double stackDist = source.getStackDistance();
        final String stackDistStr = TextUtil.formatDistance(stackDist, true, 20.0, true, isMetric, true);
        output.buffer.append(stackDistStr);
        return;
      }
      if (instr.getName().equals("ahead-dist")) {
        final double aheadDist = source.getAheadDistance(index);
        final String aheadDistStr = TextUtil.formatDistance(aheadDist, true, 20.0, true, isMetric, true);
        output.buffer.append(aheadDistStr);
        return;
      }
      if (instr.getName().equals("step-number")) {
        output.buffer.append(source.getStepNumber(index));
        return;
      }
      if (instr.getName().equals("total-steps")) {
        output.buffer.append(source.getStepCount(index));
        return;
      }
      if (instr.getName().equals("tripremaindist")) {
        final double remain = source.getTotalDistance();
        final String entireTrip = TextUtil.formatDistance(remain, true, 20.0, true, isMetric, true);
        output.buffer.append(entireTrip);
        return;
      }
      if (instr.getName().equals("tripremaintime")) {
        final long entirelyRemaining = source.getTotalTime();
        final String entireTripTime = TextUtil.formatDuration(entirelyRemaining, false);
        output.buffer.append(entireTripTime);
        return;
      }
      if (instr.getName().equals("tripsettings")) {
        final RouteOptions options = AppSettings.getInstance().routeOptions;
        final String optionsStr = options.toString();
        output.buffer.append(optionsStr);
        return;
      }
      // Names not handled above fall through to the shared conditional and control handling. This
      // is how conditionals nested in text get evaluated.
      applyInstruction(instr, output, lookAhead, index, isMetric, source);
    } catch (final GuidanceException ex) {
    }
  }

  /**
   * Processes the children of the specified element, as text or as speech
   * depending on the type of the output holder.
   * 
   * @param node
   *          the element with children
   * @param output
   *          the output holder to store values
   * @param lookAhead
   *          true if in look ahead mode
   * @param index
   *          the index of the maneuver
   * @param isMetric
   *          true to use metric units
   * @param source
   *          the source of navigation data
   */
  private void applyChildren(final Element node, final Output output, final boolean lookAhead,
      final int index, final boolean isMetric, final Navigator source) {
    // The output type decides the path: a TextBuilder goes to appendText, and a ResultHolder goes
    // to applySpeechInstruction.
    for (final Enumeration t = node.children(); t.hasMoreElements();) {
      if (output instanceof TextBuilder) {
        appendText((Element) t.nextElement(), (TextBuilder) output, lookAhead, index, isMetric, source);
      } else if (output instanceof ResultHolder) {
        applySpeechInstruction((Element) t.nextElement(), (ResultHolder) output, lookAhead, index, isMetric, source);
      }
    }
  }

  /**
   * Finds the instruction child that best matches the turn codes and position.
   * 
   * @param node
   *          the element where to start looking for a set of instructions
   * @param navPosCode
   *          the position
   * @param turnCode
   *          the text code describing the turn
   * @param subTurnCode
   *          the text code describing the substack turn
   * @return the instruction that best matches the criteria
   */
  private Element findInstruction(final Element node, final int navPosCode, final byte[] turnCode,
      final byte[] subTurnCode) {
    Element bestMatch = null;
    int longestLength = 0;
    // Picks the "instruction" child with the highest combined score from the turn filter and the
    // "stacknext" filter. Children with other names are skipped. The "pos" filter only gates
    // whether a child is eligible and adds nothing to the score.
    for (final Enumeration t = node.children(); t.hasMoreElements();) {
      int len;
      Element subNode = ((Element) t.nextElement());
      if (subNode == null || !"instruction".equals(subNode.getName())) {
        continue;
      }
      // An empty "turn" attribute is passed as null, the same as an absent one. A zero result from
      // match rejects the child outright.
      byte[] turnCodeFilter = ElementAttributes.getAttributeBytes(subNode, "turn");
      turnCodeFilter = turnCodeFilter.length > 0 ? turnCodeFilter : null;
      len = TextUtil.match(turnCodeFilter, turnCode);
      if (len == 0) {
        continue;
      }
      byte[] navPosFilter = ElementAttributes.getAttributeBytes(subNode, "pos");
      // Codes outside 0 to 7 give no command bytes. In that case any instruction that carries a
      // "pos" filter is skipped, while instructions without one stay eligible.
      byte[] filterChosen = getCommandBytes(navPosCode);
      // a position filter must match the current position
      if (navPosFilter != null && navPosFilter.length > 0
          && (filterChosen == null || TextUtil.match(navPosFilter, filterChosen) == 0)) {
        continue;
      }
      byte[] stackCodeFilter = ElementAttributes.getAttributeBytes(subNode, "stacknext");
      stackCodeFilter = stackCodeFilter.length > 0 ? stackCodeFilter : null;
      int stackLength = TextUtil.match(stackCodeFilter, subTurnCode);
      if (len != 0 && stackLength != 0 && len + stackLength > longestLength) {
        bestMatch = subNode;
        longestLength = len + stackLength;
      }
      // The scan stops as soon as the score reaches twice TextUtil.getDefaultCode(). Children
      // after that point are never examined, so their order in the file matters.
      if (longestLength >= TextUtil.getDefaultCode() * 2) {
        break;
      }
    }
    return bestMatch;
  }

  /**
   * Used to find the section of the file with the given name.
   * 
   * @param name
   *          the section name.
   * @return the XML element or null if it couldn't be found.
   */
  private Element findSection(final String name) {
    // Only direct children of the root are searched. The first "section" whose name matches
    // exactly is returned.
    final Enumeration t = root.children();
    while (t.hasMoreElements()) {
      final Element child = (Element) t.nextElement();
      if (child.getName().equals("section")
          && ElementAttributes.getAttribute(child, "name").equals(name)) {
        return child;
      }
    }
    return null;
  }

  /**
   * Skips a number of unnamed maneuvers starting with index given.
   * 
   * @param source
   *          the source of maneuvers to query
   * @param index
   *          the index to start with
   * @return the index of the first named maneuver, or -1 on a data error.
   */
  private static int skipUnnamed(final Navigator source, final int index) {
    try {
      int i = index;
      // Walks forward while the maneuver is a boundary crossing. It returns the starting index
      // unchanged when that maneuver is not one. Any GuidanceException from the query, at any
      // step, gives -1.
      while (source.isBoundaryCrossing(i)) {
        i++;
      }
      return i;
    } catch (final GuidanceException ex) {
      return -1;
    }
  }

  /**
   * Sums the distances of this maneuver and all consecutive unnamed maneuvers
   * up to the next named one, using skipUnnamed().
   * 
   * @param source
   *          the source of maneuvers
   * @param index
   *          the maneuver to start with.
   * @return the summed distance.
   */
  private double sumDistances(final Navigator source, final int index) throws GuidanceException {
    double stackDist = 0.0;
    // This first query is outside the try block, so a failure here reaches the caller. Failures
    // inside the loop keep the partial sum gathered so far.
    stackDist = source.getManeuverDistance(index);
    final int nextIndex = skipUnnamed(source, index);
    try {
      // The range runs from index + 1 up to nextIndex inclusive, so the named maneuver's own
      // distance is added too. For example, with index 2, maneuvers 2 and 3 unnamed and 4 named,
      // the sum covers 2, 3 and 4. If skipUnnamed returned -1, only the distance at index is
      // counted.
      for (int i = index + 1; i <= nextIndex; i++) {
        stackDist += source.getManeuverDistance(i);
      }
    } catch (final GuidanceException ex) {
    }
    return stackDist;
  }

  /**
   * Convenience method for getting the image for the current decision
   * point/position.
   * 
   * @param index
   *          the index of the maneuver to get an image for
   * @param small
   *          true for a small image, false for a large image
   * @param source
   *          where to get the image from
   * @return the image or null if no image
   */
  public Image getImage(final int index, final boolean small, final Navigator source) {
    final int navPos = getNavPos(source, index);
    final byte[] turnCode = getTurnCodeBytes(source, index);
    final byte[] subTurnCode = getSubCodeBytes(source, index);
    Element imageSection;
    Element mainInstruction;
    Element imageElement;
    String name;
    if ((imageSection = findSection(small ? "image-small" : "image")) != null
        && (mainInstruction = findInstruction(imageSection, navPos, turnCode, subTurnCode)) != null
        && (imageElement = XmlElements.findSingleChild(mainInstruction, "image")) != null
        && (name = ElementAttributes.getAttributeValue(imageElement, "id")) != null && name.length() > 0) {
      if (!small) {
        // The large and small images are cached separately, each keyed by its "id" attribute. A
        // hit returns the same Image object without reading the file set again.
        if (lastImageId != null && lastImageId.equals(name) && lastImage != null) {
          return lastImage;
        }
        // The id is recorded before loading. If loadBytes returns null, the cached image becomes
        // null, and the null check above forces another load on the next call with the same id.
        lastImageId = name;
      } else {
        if (lastSmallImageId != null && lastSmallImageId.equals(name) && lastSmallImage != null) {
          return lastSmallImage;
        }
        lastSmallImageId = name;
      }

      Image image = null;
      byte[] imageBytes;
      if ((imageBytes = fileSet.loadBytes(name, true)) != null) {
        image = Image.createImage(imageBytes, 0, imageBytes.length);
      }
      if (!small) {
        lastImage = image;
        return image;
      }
      lastSmallImage = image;
      return image;
    }
    // When no section, instruction, image element or id is found, the large-image cache is reset
    // before returning null.
    lastImage = null;
    lastImageId = null;
    return null;
  }

  /**
   * Convenience method for getting text for the current element/position
   * 
   * @param index
   *          the index of the maneuver to get text for
   * @param lookAhead
   *          true if in look ahead mode
   * @param isMetric
   *          true if metric units are being used
   * @param sectionName
   *          the name of the section in the file
   * @param source
   *          where to get the data from
   * @return the text, or null if no matching instruction
   */
  public String getText(final int index, final boolean lookAhead, final boolean isMetric,
      final String sectionName, final Navigator source) {
    final int navPos = getNavPos(source, index);
    final byte[] turnCode = getTurnCodeBytes(source, index);
    final byte[] subTurnCode = getSubCodeBytes(source, index);
    Element textSection;
    if ((textSection = findSection(sectionName)) == null) {
      return null;
    }
    Element mainInstruction;
    if ((mainInstruction = findInstruction(textSection, navPos, turnCode, subTurnCode)) == null) {
      return null;
    }
    final TextBuilder output = new TextBuilder();
    applyChildren(mainInstruction, output, lookAhead, index, isMetric, source);

    return output.buffer.toString();
  }

  /**
   * Gets the corresponding bytes for a state code.
   * 
   * @param stateCode
   *          the state code
   * @return the corresponding descriptive bytes, or null for other codes
   */
  private static byte[] getCommandBytes(final int stateCode) {
    // These are the position names used by "pos" attributes. The returned arrays are shared static
    // constants, so callers must not modify them.
    byte[] value = null;
    switch (stateCode) {
    case 0:
      value = continueBytes;
      break;
    case 1:
      value = showTurnBytes;
      break;
    case 2:
      value = prepareBytes;
      break;
    case 3:
      value = turnBytes;
      break;
    case 4:
      value = pastTurnBytes;
      break;
    case 5:
      value = recalcBytes;
      break;
    case 6:
      value = softRecalcBytes;
      break;
    case 7:
      value = recalcConfirmBytes;
      break;
    default:
    }
    return value;
  }

}
