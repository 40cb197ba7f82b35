package com.selvevik.ui.components

import kotlin.math.abs

/**
 * Generates a normalized grid layout for album blocks with 1..10 tiles.
 * When every tile's aspect is known, multi-tile albums use a balanced
 * two-row pack; otherwise a fixed template per tile count is used.
 *
 * The output is described in normalized space (0..1) so the compose layer
 * can scale it to fit whatever bubble width/height the chat lays out for us.
 */
object AlbumLayout {

    /** A single tile position in normalized grid coords. */
    data class Cell(
        val row: Int,
        val rowSpan: Float, // 0..1 of total album height
        val left: Float,    // 0..1 of total album width
        val width: Float,   // 0..1 of total album width
        val top: Float,     // 0..1 of total album height
        val height: Float,  // 0..1 of total album height
    )

    /** A complete grid layout. */
    data class Layout(
        val cells: List<Cell>,
        val bubbleAspect: Float, // suggested total width/height ratio for the bubble
    )

    /** Compute layout for [n] tiles with optional per-tile [aspects] (`w/h`). */
    fun calculate(n: Int, aspects: List<Float> = emptyList()): Layout {
        /**
         * Out-of-range counts are clamped, so 0 or negative gives a single tile and anything above
         * 10 gives ten tiles.
         */
        val count = n.coerceIn(1, MAX_TILES)
        /**
         * Aspects count as exact only when there is one per clamped tile; a short or long list
         * falls back to the fixed templates.
         */
        val exact = aspects.size == count
        return when (count) {
            1 -> singleWith(aspects.getOrNull(0))
            // When an aspect is known for every tile, albums of three or more
            // tiles use the balanced two-row pack instead of a fixed template.
            2 -> pairWith(aspects)
            3 -> if (exact) tgTwoRowPack(aspects) else tripleWith(aspects)
            4 -> if (exact) tgTwoRowPack(aspects) else quadWith(aspects)
            5, 6, 7, 8, 9 -> if (exact) tgTwoRowPack(aspects)
                             else when (count) {
                                 5 -> fiveBigPlusGrid()
                                 6 -> sixGrid()
                                 7 -> sevenLayout()
                                 8 -> eightLayout()
                                 else -> nineGrid()
                             }
            else -> if (exact) tgTwoRowPack(aspects) else tenLayout()
        }
    }

    /**
     * Two-row layout choosing k vs n-k that best balances row heights and
     * tile counts. For each split index 1..items.size-1, score it as
     * abs(1/rowAr1 - 1/rowAr2) + 0.1 * abs(rowSize1 - rowSize2), where rowArN
     * is the sum of the row's aspects. Pick the split minimising the metric.
     */
    private fun tgTwoRowPack(aspects: List<Float>): Layout {
        val n = aspects.size
        require(n >= 3) { "twoRowPack needs at least 3 items" }
        var bestSize = n / 2
        var bestError = Float.MAX_VALUE
        // Every split leaves at least one tile in each row, because i runs from 1 to n-1.
        for (i in 1 until n) {
            val row1 = aspects.take(i)
            val row2 = aspects.drop(i)
            // The 0.01 floor keeps a zero or negative aspect sum from dividing by zero.
            val ar1 = row1.sum().coerceAtLeast(0.01f)
            val ar2 = row2.sum().coerceAtLeast(0.01f)
            val inv1 = 1f / ar1
            val inv2 = 1f / ar2
            // Uneven row sizes cost 0.1 per tile of difference, e.g. a 1+4 split of five tiles
            // costs 0.3 before the height term.
            val sizesDiff = abs(i - (n - i)) * 0.1f
            val arError = abs(inv1 - inv2)
            val error = sizesDiff + arError
            // Strict less-than keeps the earliest split on ties, so the smaller top row wins.
            if (error < bestError) {
                bestError = error
                bestSize = i
            }
        }

        val row1Ar = aspects.take(bestSize)
        val row2Ar = aspects.drop(bestSize)
        val totalAr1 = row1Ar.sum().coerceAtLeast(0.01f)
        val totalAr2 = row2Ar.sum().coerceAtLeast(0.01f)
        val invAr1 = 1f / totalAr1
        val invAr2 = 1f / totalAr2
        val jointInvAr = invAr1 + invAr2
        // Row heights proportional to each row's share of the reciprocal aspects.
        val rowH1 = invAr1 / jointInvAr
        val rowH2 = invAr2 / jointInvAr

        val cells = mutableListOf<Cell>()
        var x = 0f
        for (a in row1Ar) {
            // Widths within a row sum to 1 because each is the tile's share of the row's aspect
            // total.
            val w = a / totalAr1
            cells += Cell(row = 0, rowSpan = rowH1, left = x, width = w, top = 0f, height = rowH1)
            x += w
        }
        x = 0f
        for (a in row2Ar) {
            val w = a / totalAr2
            // The second row starts where the first row ends, so the two heights stack to fill
            // 0..1.
            cells += Cell(row = 1, rowSpan = rowH2, left = x, width = w, top = rowH1, height = rowH2)
            x += w
        }
        // Target the total bubble aspect so the bubble's height adapts to the
        // album's own composition, clamped to [0.5, 3.0].
        val bubbleAspect = (1f / jointInvAr).coerceIn(0.5f, 3f)
        return Layout(cells, bubbleAspect)
    }

    // 1) One tile. Bubble aspect adapts to the photo when we know it; fallback 4:3.
    private fun singleWith(aspect: Float?): Layout {
        val cells = listOf(Cell(0, 1f, 0f, 1f, 0f, 1f))
        // A missing aspect falls back to 4:3, and any aspect is clamped to 0.5..2.0 so extreme
        // photos cannot stretch the bubble.
        val a = (aspect ?: (4f / 3f)).coerceIn(0.5f, 2.0f)
        return Layout(cells, a)
    }

    // 2) Two tiles. Side-by-side by default; stacked vertically only when the
    //    average aspect is wide and every photo is clearly landscape.
    private fun pairWith(aspects: List<Float>): Layout {
        // With no aspects the average is 1, which selects the side-by-side branch.
        val avg = aspectAvg(aspects, 1f)
        // An empty list passes the all() check, but its fallback average of 1 keeps the stack
        // branch from being taken.
        return if (avg > 1.5f && aspects.all { it > 1.2f }) {
            val cells = listOf(
                Cell(row = 0, rowSpan = 0.5f, left = 0f, width = 1f, top = 0f,   height = 0.5f),
                Cell(row = 1, rowSpan = 0.5f, left = 0f, width = 1f, top = 0.5f, height = 0.5f),
            )
            // Two full-width tiles stacked make the bubble half as wide relative to height as one
            // tile.
            Layout(cells, (avg / 2f).coerceIn(0.5f, 2.0f))
        } else {
            val cells = listOf(
                Cell(row = 0, rowSpan = 1f, left = 0f,   width = 0.5f, top = 0f, height = 1f),
                Cell(row = 0, rowSpan = 1f, left = 0.5f, width = 0.5f, top = 0f, height = 1f),
            )
            // Two tiles side by side double the aspect; the lower clamp of 0.7 differs from the
            // stacked branch.
            Layout(cells, (avg * 2f).coerceIn(0.7f, 2.0f))
        }
    }

    /**
     * Three tiles. Landscape first → big full-width top tile (60%) + 2 bottom;
     * otherwise (or aspect missing) → big left tile (2/3 width) + 2 stacked right.
     */
    private fun tripleWith(aspects: List<Float>): Layout {
        // A missing first aspect defaults to 1.2, below the 1.4 threshold, so the left-column
        // template is used.
        val firstAr = aspects.getOrNull(0) ?: 1.2f
        val landscapeFirst = firstAr > 1.4f
        return if (landscapeFirst) {
            val cells = listOf(
                Cell(row = 0, rowSpan = 0.6f, left = 0f,   width = 1f,   top = 0f,   height = 0.6f),
                Cell(row = 1, rowSpan = 0.4f, left = 0f,   width = 0.5f, top = 0.6f, height = 0.4f),
                Cell(row = 1, rowSpan = 0.4f, left = 0.5f, width = 0.5f, top = 0.6f, height = 0.4f),
            )
            Layout(cells, bubbleAspect = 1f)  // 1:1 bubble, big tile is 60:40
        } else {
            val cells = listOf(
                // Left photo, full height
                Cell(row = 0, rowSpan = 1f,   left = 0f,      width = 2f / 3f, top = 0f,   height = 1f),
                // Right column: two stacked sub-photos
                Cell(row = 0, rowSpan = 0.5f, left = 2f / 3f, width = 1f / 3f, top = 0f,   height = 0.5f),
                Cell(row = 0, rowSpan = 0.5f, left = 2f / 3f, width = 1f / 3f, top = 0.5f, height = 0.5f),
            )
            Layout(cells, bubbleAspect = 4f / 3f)
        }
    }

    /**
     * Four tiles. Landscape first (aspect > 1.6) → big full-width top tile
     * (55%) + 3 across the bottom. Otherwise 2x2 grid.
     */
    private fun quadWith(aspects: List<Float>): Layout {
        // A missing first aspect defaults to 1, which gives the 2x2 grid.
        val firstAr = aspects.getOrNull(0) ?: 1f
        return if (firstAr > 1.6f) {
            val cells = listOf(
                // Top: big landscape photo (55% height)
                Cell(row = 0, rowSpan = 0.55f, left = 0f,      width = 1f,      top = 0f,    height = 0.55f),
                // Bottom: 3 across (45% height, a third of the width each)
                Cell(row = 1, rowSpan = 0.45f, left = 0f,      width = 1f / 3f, top = 0.55f, height = 0.45f),
                Cell(row = 1, rowSpan = 0.45f, left = 1f / 3f, width = 1f / 3f, top = 0.55f, height = 0.45f),
                Cell(row = 1, rowSpan = 0.45f, left = 2f / 3f, width = 1f / 3f, top = 0.55f, height = 0.45f),
            )
            Layout(cells, bubbleAspect = 1f)
        } else {
            val cells = listOf(
                Cell(row = 0, rowSpan = 0.5f, left = 0f,   width = 0.5f, top = 0f,   height = 0.5f),
                Cell(row = 0, rowSpan = 0.5f, left = 0.5f, width = 0.5f, top = 0f,   height = 0.5f),
                Cell(row = 1, rowSpan = 0.5f, left = 0f,   width = 0.5f, top = 0.5f, height = 0.5f),
                Cell(row = 1, rowSpan = 0.5f, left = 0.5f, width = 0.5f, top = 0.5f, height = 0.5f),
            )
            Layout(cells, bubbleAspect = 1f)
        }
    }

    private fun aspectAvg(aspects: List<Float>, fallback: Float): Float =
        if (aspects.isEmpty()) fallback else aspects.sum() / aspects.size

    // 5) One big top tile (full width, 50%) + 4-tile grid below (2x2, 50%).
    private fun fiveBigPlusGrid(): Layout {
        val cells = listOf(
            Cell(row = 0, rowSpan = 0.5f, left = 0f,   width = 1f,   top = 0f,    height = 0.5f),
            Cell(row = 1, rowSpan = 0.5f, left = 0f,   width = 0.5f, top = 0.5f,  height = 0.25f),
            Cell(row = 1, rowSpan = 0.5f, left = 0.5f, width = 0.5f, top = 0.5f,  height = 0.25f),
            Cell(row = 1, rowSpan = 0.5f, left = 0f,   width = 0.5f, top = 0.75f, height = 0.25f),
            Cell(row = 1, rowSpan = 0.5f, left = 0.5f, width = 0.5f, top = 0.75f, height = 0.25f),
        )
        return Layout(cells, bubbleAspect = 1f)
    }

    // 6) Full 3x2 grid.
    private fun sixGrid(): Layout {
        val cells = (0 until 6).map { i ->
            val r = i / 3
            val c = i % 3
            Cell(row = r, rowSpan = 0.5f, left = c / 3f, width = 1f / 3f, top = r / 2f, height = 0.5f)
        }
        return Layout(cells, bubbleAspect = 1.5f) // 3:2
    }

    // 7) Top 3 (row), bottom row of 4.
    private fun sevenLayout(): Layout {
        val cells = mutableListOf<Cell>()
        // Top: 3 across
        for (i in 0 until 3) {
            // The top row is shorter (0.4) than the bottom (0.6), even though its tiles are wider.
            cells += Cell(row = 0, rowSpan = 0.4f, left = i / 3f, width = 1f / 3f, top = 0f, height = 0.4f)
        }
        // Bottom: 4 across
        for (i in 0 until 4) {
            cells += Cell(row = 1, rowSpan = 0.6f, left = i / 4f, width = 1f / 4f, top = 0.4f, height = 0.6f)
        }
        return Layout(cells, bubbleAspect = 4f / 3f)
    }

    // 8) Full 4x2 grid.
    private fun eightLayout(): Layout {
        val cells = (0 until 8).map { i ->
            val r = i / 4
            val c = i % 4
            Cell(row = r, rowSpan = 0.5f, left = c / 4f, width = 1f / 4f, top = r / 2f, height = 0.5f)
        }
        return Layout(cells, bubbleAspect = 2f) // 4:2
    }

    // 9) Full 3x3 grid.
    private fun nineGrid(): Layout {
        val cells = (0 until 9).map { i ->
            val r = i / 3
            val c = i % 3
            Cell(row = r, rowSpan = 1f / 3f, left = c / 3f, width = 1f / 3f, top = r / 3f, height = 1f / 3f)
        }
        return Layout(cells, bubbleAspect = 1f)
    }

    // 10) Full 5x2 grid.
    private fun tenLayout(): Layout {
        val cells = (0 until 10).map { i ->
            val r = i / 5
            val c = i % 5
            Cell(row = r, rowSpan = 0.5f, left = c / 5f, width = 1f / 5f, top = r / 2f, height = 0.5f)
        }
        return Layout(cells, bubbleAspect = 2.5f) // 5:2
    }

    private const val MAX_TILES = 10
}
