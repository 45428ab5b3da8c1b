/*
 * Stand-in for the TourGuide library's overlay, which no registry serves: the dimmed layer laid
 * over the activity while a tour plays.
 */
package tourguide.tourguide;

public class Overlay {

    int getBackgroundColor() {
        return 0x99000000;
    }
}
