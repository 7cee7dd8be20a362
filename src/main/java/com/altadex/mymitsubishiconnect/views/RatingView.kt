/*
 * Displays a rating as a row of five star images, filling the first rating stars and leaving the
 * rest blank. The public rating property checks its input and, like setDarkMode, redraws every
 * star through updateStars. updateStars picks a light or dark pair of drawables from the darkMode
 * flag.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.R

class RatingView : LinearLayout {
    companion object {
        const val MAX_RATING_IMG = 5
    }

    private lateinit var imageViewStar1: ImageView
    private lateinit var imageViewStar2: ImageView
    private lateinit var imageViewStar3: ImageView
    private lateinit var imageViewStar4: ImageView
    private lateinit var imageViewStar5: ImageView

    private var ratingCount: Int = 0

    /**
     * The order of this list decides which stars fill first. Its size must be at least
     * MAX_RATING_IMG, because updateStars indexes it up to that count.
     */
    private lateinit var starViewSorted: List<ImageView>

    private var darkMode: Boolean = false

    constructor(context: Context) : super(context) {
        setupView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setupView(attrs, defStyle)
    }

    private fun setupView(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.view_rating_star, this)
        orientation = HORIZONTAL

        imageViewStar1 = findViewById(R.id.imageViewStar1)
        imageViewStar2 = findViewById(R.id.imageViewStar2)
        imageViewStar3 = findViewById(R.id.imageViewStar3)
        imageViewStar4 = findViewById(R.id.imageViewStar4)
        imageViewStar5 = findViewById(R.id.imageViewStar5)

        starViewSorted = listOf(
            imageViewStar1,
            imageViewStar2,
            imageViewStar3,
            imageViewStar4,
            imageViewStar5
        )

        updateStars()
    }

    private fun updateStars() {
        val maxStarImage = if (darkMode) R.drawable.ic_rating_5_dark else R.drawable.ic_rating_5
        val maxStarBlank = if (darkMode) R.drawable.ic_rating_blank_dark else R.drawable.ic_rating_blank

        for (i in 0 until MAX_RATING_IMG) {
            // For a rating of 3, indices 0 to 2 get the filled drawable and indices 3 and 4 get
            // the blank one. A rating of 0 blanks all five.
            val identifier = if (i < ratingCount) maxStarImage else maxStarBlank
            starViewSorted[i].setImageResource(identifier)
        }
    }

    /**
     * Performs no range check. Only the rating setter calls it, and only after validating the
     * value.
     */
    private fun setRatingCount(ratingCount: Int) {
        this.ratingCount = ratingCount
        updateStars()
    }

    fun setDarkMode(darkMode: Boolean) {
        this.darkMode = darkMode
        updateStars()
    }

    var rating: Int
        get() = ratingCount
        @Throws(IllegalArgumentException::class)
        set(rating) {
            // Both ends of the range are allowed, so 0 and 5 are valid. Any other value throws and
            // leaves the previous rating and images unchanged.
            if (rating in 0..MAX_RATING_IMG) {
                setRatingCount(rating)
            } else {
                throw IllegalArgumentException("Rating must be between 0 and $MAX_RATING_IMG")
            }
        }
}
