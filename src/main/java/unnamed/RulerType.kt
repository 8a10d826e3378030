/*
 * Lists the measuring tool kinds, each with an integer code, and groups them through boolean
 * properties that let callers branch on tool capabilities. fromIntToRulerType maps a code back to
 * its constant. The three autodetect entries share code -1 and have no reverse mapping, and code 6
 * maps to nothing.
 */
package unnamed

enum class RulerType(val sharedPrefCode: Int) {
	DOT(0),
	ANGLE(1),
	EDGE(2),
	POLYGON(3),
	VOLUME(4),
	AUTOPOLYGON(5),
	RECTANGLE(7),
	CIRCLE(8),
	AUTOVOLUME(9),
	CUBE(10),
	CYLINDER(11),
	HEIGHT(12),
	PLAN(13),
	POLYLINE(14),
	AUTOPOLYLINE(15),
	WALL(16),
	AUTOWALL(17),
	HEAP(18),
	POLYLINE_3D(19),

	/**
	 * These three share code -1, so the code alone cannot tell them apart, and fromIntToRulerType
	 * returns null for it.
	 */
	AUTODETECT_QUAD(-1),
	AUTODETECT_CIRCLE(-1),
	AUTODETECT_PRISM(-1);

	val isArbitraryPolygon: Boolean
		get() {
			return this == POLYGON || this == AUTOPOLYGON || this == POLYLINE || this == AUTOPOLYLINE || this == PLAN || this == POLYLINE_3D
		}
	val isArbitraryPolygonWithArea: Boolean
		get() {
			return this == POLYGON || this == AUTOPOLYGON
		}

	val isArbitraryVolumeType: Boolean
		get() {
			return this == VOLUME || this == AUTOVOLUME || this == WALL || this == AUTOWALL
		}

	val isAutoType: Boolean
		get() {
			// POLYLINE_3D counts as an auto type here, even though its name lacks the AUTO prefix.
			return this == AUTOWALL || this == AUTOPOLYLINE || this == AUTOPOLYGON || this == AUTOVOLUME || this == POLYLINE_3D
		}

	val isAutodetectTool: Boolean
		get() {
			return this == AUTODETECT_QUAD || this == AUTODETECT_CIRCLE || this == AUTODETECT_PRISM
		}

	val isHeight: Boolean
		get() {
			return this == HEIGHT
		}

	val isMultipointTool: Boolean
		get() {
			return this == POLYLINE || this == RECTANGLE || this == WALL || this == VOLUME || this == POLYGON
		}

	val isPolytype: Boolean
		get() {
			return (
					this == POLYGON
						|| this == POLYLINE
						|| this == AUTOPOLYLINE
						|| this == EDGE
						|| this == ANGLE
						|| this == AUTOPOLYGON
						|| this == CIRCLE
						|| this == RECTANGLE
						|| this == PLAN
						|| this == POLYLINE_3D
					)
		}

	val isPolytypeWithArea: Boolean
		get() {
			return (this == POLYGON
						|| this == AUTOPOLYGON
						|| this == CIRCLE
						|| this == RECTANGLE
						|| this == PLAN
					)		}

	// Only the listed tools stay unlocked
	val isToolLocked: Boolean
		get() {
			// A build flag unlocks every tool. Otherwise, restricted devices keep only DOT and
			// ANGLE, and other devices also keep EDGE.
			if (BuildFlags.allToolsUnlocked) {
				return false
			}
			return if (DeviceUtils.isRestricted()) {
				!listOf(DOT, ANGLE).contains(this)
			} else {
				!listOf(EDGE, ANGLE, DOT).contains(this)
			}
		}

	val isVolumeType: Boolean
		get() {
			return this == VOLUME || this == AUTOVOLUME || this == CUBE || this == CYLINDER
		}

	val isWallType: Boolean
		get() {
			return this == WALL || this == AUTOWALL
		}

	companion object {
		@JvmStatic
		fun fromIntToRulerType(code: Int): RulerType? =
			when (code) {
				0 -> DOT
				1 -> ANGLE
				2 -> EDGE
				3 -> POLYGON
				4 -> VOLUME
				5 -> AUTOPOLYGON
				7 -> RECTANGLE
				8 -> CIRCLE
				9 -> AUTOVOLUME
				10 -> CUBE
				11 -> CYLINDER
				12 -> HEIGHT
				13 -> PLAN
				14 -> POLYLINE
				15 -> AUTOPOLYLINE
				16 -> WALL
				17 -> AUTOWALL
				18 -> HEAP
				19 -> POLYLINE_3D

				else -> null
			}
	}
}
