import java.awt.Color;

import belriria.simulation.simulationObjects.JRobot;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class Nilpferd extends JRobot {
	private static final double FEINRICHTUNG_RELEVANZ = 0.7;
	private static final double GROBRICHTUNG_RELEVANZ = 1.4;
	private static final double TRAEGHEIT_RELEVANZ = 0.3;
	private static final double AGGRESSIVITAET_RELEVANZ = 2.1;
	private static final double FEIGHEIT_RELEVANZ = 0.1;
	
	private static final double MAX_FAHRTRICHTUNG_DELTA = 40.0;

	private static final double RECHTSHALTEN_PROZ = 0.01;
	private static final double FAHRTZIEL_NEU_BERECHNEN_PROZ = 0.007;
	private static final double MIN_PROZ_DER_ARENA_BEVOR_ZIEL_ERREICHT = 0.13;

	private static final double MIN_SCANNER_DELTA_BEIM_SUCHEN = 12;
	private static final double OEFFNUNGSGRAD_MULTIPLIKATOR_BEIM_SUCHEN = 1.2;
	private static final double SCANNER_UEBERLAPPUNG_BEIM_WIEDERFINDEN = 0.6;
	private static final double SCANNER_UEBERLAPPUNG_BEIM_SUCHEN = 0.7;

	private static final double OEFFNUNGSGRAD_MULTIPLIKATOR_BEIM_VERFOLGEN = 0.3;
	private static final double MIN_SCANNER_OEFFNUNGSGRAD = 4;

	// für fahren ---
	Angle feineFahrtrichtung = right(); // eigene, nicht-rechts-gedrückte
												// fahrtrichtung
	int zielX = -1, zielY = -1; // momentanes fahrtziel
	Vector letzerSchussPos; // schuss-position vom letzten schuss

	// --- für fahren

	// gegner-variablen ---
	Vector gegnerPos; // position des gesehenen gegners, oder null
	Vector vorherigeGegnerPos; // position des letzten gesehenen gegners, oder
								// null
	int anzahlSchuesse = 0;
	// --- gegner-variablen

	// für scannen --- (hüpf detection)
	Angle scanRichtung = right();
	Angle oeffnungsgrad = getMaxScanAperture();
	Vector scanErgebnis;
	int scanCounter = 0;
	Angle startScanRichtung = right();
	// --- für scannen

	private void scan() {
		// Re-plan only when a fresh scan result arrived. Otherwise the previous scan commands
		// stay.
		if (isScannerUpdated() == false)
			return;

		scanErgebnis = null;

		// Keep the last known position before clearing it, so drive() can still steer toward a
		// lost opponent.
		if (gegnerPos != null)
			vorherigeGegnerPos = gegnerPos;
		gegnerPos = null;

		// scanner wertet aus ---
		if (getLastScanResult() > 0) {
			scanErgebnis = getPosition().add(
					new Vector(scanRichtung, getLastScanResult()));

			gegnerPos = scanErgebnis;

			scanCounter = 0;
			startScanRichtung = null;

			// je kleiner distanz zu uns, desto röter
			float x = 1f - (float) (gegnerPos.distanceTo(getPosition()) / getArenaSize().getLength()); 
			x = x*x*x;
			x = Math.min(1f, Math.max(0, x)); 
			setNameColor(new Color(x,0,1-x));
		}

		// planen, was jetzt ---
		// was jetzt tun
		if (gegnerPos == null) // nichts gefunden beim letzten scan
		{
			// Widen after a miss: (a + 12) * 1.2, so 20 becomes 38.4. The result is capped at the
			// max aperture below.
			oeffnungsgrad = oeffnungsgrad
					.add(new Angle(MIN_SCANNER_DELTA_BEIM_SUCHEN, "Degrees"))
					.mult(OEFFNUNGSGRAD_MULTIPLIKATOR_BEIM_SUCHEN);

			// nicht über die maximale öffnung hinaus
			if (oeffnungsgrad.getValueAsDegrees() > getMaxScanAperture()
					.getValueAsDegrees())
				oeffnungsgrad = getMaxScanAperture();

			// After more than three misses in a row, the name turns blue.
			if (scanCounter > 3) 
				setNameColor(Color.blue);
			// der anfang in mitte-mitte. falls nix gefunden, hüpfe wechselnd
			// links-rechts
			if (scanCounter == 0) {
				// anblinzeln beim ersten suchen.
				oeffnungsgrad = oeffnungsgrad.add(new Angle(
						MIN_SCANNER_DELTA_BEIM_SUCHEN, "Degrees"));
				// The first miss fixes the centre of the sweep. A hit sets startScanRichtung to
				// null but also resets scanCounter, so it is always set again before the sweep uses it.
				startScanRichtung = scanRichtung;
			} else {
				// schrittweite zwischen den scans
				final Angle schrittweite;

				// steuere auf aussen zu
				if (scanCounter < 5)
					schrittweite = oeffnungsgrad.mult(SCANNER_UEBERLAPPUNG_BEIM_WIEDERFINDEN);
				// einmal komplett von rechts nach links; dann weiter abdecken
				else
					schrittweite = oeffnungsgrad.mult(SCANNER_UEBERLAPPUNG_BEIM_SUCHEN);

				final Angle versatz;

				// abwechselnd auf die eine und die andere seite
				if (scanCounter % 2 == 0) {
					versatz = schrittweite.mult(scanCounter / 2);
				} else {
					versatz = schrittweite.mult(-(scanCounter / 2 + 1));
				}

				scanRichtung = startScanRichtung.add(versatz);
			}
			scanCounter++;
		} else { // verfolgen
			// Narrow on each hit, down to a floor of 4 degrees. For example 60 becomes 18, then
			// 5.4, then 4.
			oeffnungsgrad = oeffnungsgrad
					.mult(OEFFNUNGSGRAD_MULTIPLIKATOR_BEIM_VERFOLGEN);

			if (oeffnungsgrad.getValueAsDegrees() < MIN_SCANNER_OEFFNUNGSGRAD) {
				oeffnungsgrad = new Angle(MIN_SCANNER_OEFFNUNGSGRAD, "Degrees");
			}

			// Point the scanner at the hit position as seen from where we are now.
			scanRichtung = gegnerPos.sub(getPosition()).getAngle();
		}

		// --- planen, was jetzt
		setScanDirection(scanRichtung);
		setScanAperture(oeffnungsgrad);
	}

	
	/**
	 * Before the first shot, the reload timer is ignored.
	 */
	private boolean waffeGeladen() {
		if (getTime() - getTimeOfLastShot() >= getReloadTime()
				|| anzahlSchuesse == 0)
			return true;
		return false;
	}

	/**
	 * schieße auf die absolute position
	 * 
	 * @param r zielposition
	 */
	private void shootAbsolute(Vector r) {
		setCannonCommand(r.sub(getPosition()));
		letzerSchussPos = r;
		anzahlSchuesse++;
	}

	/**
	 * Moves the target randomly by up to ±prozentSteuerung/2 of the arena width and height, then
	 * clamps it into the arena. On a 1000-wide arena, 0.167 gives up to ±83.5.
	 */
	private Vector streueSchuss(Vector ziel, double prozentSteuerung) {

		final double x = getArenaSize().getX();
		final double y = getArenaSize().getY();

		double neuX = ziel.getX() + prozentSteuerung * x * (0.5 - Math.random());
		double neuY = ziel.getY() + prozentSteuerung * y * (0.5 - Math.random());

		if (neuX < 0)
			neuX = 0;
		if (neuY < 0)
			neuY = 0;

		if (neuX > x)
			neuX = x;

		if (neuY > y)
			neuY = y;

		return new Vector(neuX, neuY);
	}

	private boolean istSchussSicher(Vector schuss) {
		// Refuse targets closer than 20% of the safe shoot distance to ourselves.
		if (schuss.distanceTo(getPosition()) > 0.2 * getSafeShootDistance()) {
			return true;
		} else {
			return false;
		}

		// TODO: freie sicht zu schuss prüfen
	}

	private void shoot() {
		if (!waffeGeladen())
			return;

		// wenn wir keinen gegner kennen, und nicht mindestens den vorigen,
		// nix tun
		if (gegnerPos == null && letzerSchussPos == null)
			return;

		// --- gegner verloren
		if (gegnerPos == null) {
			assert letzerSchussPos != null;

			// ziele auf die vorherige gegnerposition
			if (vorherigeGegnerPos != null)
				letzerSchussPos = vorherigeGegnerPos;

			// schieße gestreut nochmal
			Vector meinSchuss = streueSchuss(letzerSchussPos, 0.14);

			if (istSchussSicher(meinSchuss))
				shootAbsolute(meinSchuss);
			return;
		}

		// gegner da
		assert gegnerPos != null;

		// streue den schuss um den gegner
		double prozentSteuerung = 0.167;
		Vector schuss = streueSchuss(gegnerPos, prozentSteuerung);

		if (istSchussSicher(schuss))
			shootAbsolute(schuss);
	}

	private void drive() {
		int x = (int) getPosition().getX();
		int y = (int) getPosition().getY();
		
		
		int bx = (int) getArenaSize().getX();
		int by = (int) getArenaSize().getY();
		
		// A bump drops the current target, so a new one is picked below.
		if (hasBumped()) {
			zielX = -1;
			zielY = -1;
		}

		
			
		// The target counts as reached within 13% of the arena diagonal.
		if (new Vector(zielX,zielY).distanceTo(getPosition()) < MIN_PROZ_DER_ARENA_BEVOR_ZIEL_ERREICHT*getArenaSize().getLength()) {

			zielX = -1;
			zielY = -1;
		}

		// Besides that, there is a 0.7% chance per tick of picking a new target anyway.
		if ((zielX == -1 || zielY == -1 || Math.random() < (FAHRTZIEL_NEU_BERECHNEN_PROZ))) {

			// (r + 0.5) / 1.5 lies in [1/3, 1) of the arena. Mirroring it for the right half sends
			// the target toward the other side. For example, with a width of 900 the target X is
			// 300..899 from the left half and 1..600 from the right half.
			zielX = (int) (bx * (Math.random() + 0.5) / 1.5);
			if (x > bx / 2)
				zielX = bx - zielX;

			zielY = (int) (by * (Math.random() + 0.5) / 1.5);
			if (y > by / 2)
				zielY = by - zielY;
		}
		
		assert zielX != -1 && zielY != -1;

		Vector zumZiel = new Vector(zielX - x, zielY - y);
		Angle grobeFahrtrichtung = zumZiel.getAngle();

		// ein bisschen fein-richtung drehn
		double rechtsHalten = MAX_FAHRTRICHTUNG_DELTA * Math.random() - MAX_FAHRTRICHTUNG_DELTA / 2;
		feineFahrtrichtung = feineFahrtrichtung.add(new Angle(rechtsHalten,
				"Degrees"));

		if (Math.random() < RECHTSHALTEN_PROZ)
			feineFahrtrichtung = feineFahrtrichtung.add(new Angle(1, "Degrees"));

		feineFahrtrichtung = feineFahrtrichtung.normalize();

		// anschalten ---
		Vector shouldDrive;

		// wenn wir einen feind kennen oder kannten
		boolean feindBekannt = gegnerPos != null || vorherigeGegnerPos != null;
		final Angle zumFeind;
		final Angle vomFeindWeg;

		if (feindBekannt) {
			// trage wo feind ist ein
			final Vector feindPos = gegnerPos != null ? gegnerPos
					: vorherigeGegnerPos;
			// richtung zum feind und davon weg
			zumFeind = feindPos.sub(getPosition()).getAngle();
			vomFeindWeg = zumFeind.add(new Angle(180,
					"Degrees"));
		} else {
			zumFeind = null;
			vomFeindWeg = null;
		}

		// gewichtete summe der fahrtrichtungen
		Vector feinAnteil = new Vector(feineFahrtrichtung, FEINRICHTUNG_RELEVANZ);
		Vector grobAnteil = new Vector(grobeFahrtrichtung,
				GROBRICHTUNG_RELEVANZ);
		Vector traegheitAnteil = new Vector(
				getOrientation(), TRAEGHEIT_RELEVANZ);
		shouldDrive = feinAnteil.add(grobAnteil).add(traegheitAnteil);

		if (feindBekannt) {
			shouldDrive = shouldDrive
					.add(new Vector(zumFeind,  AGGRESSIVITAET_RELEVANZ))
					.add(new Vector(vomFeindWeg,
					FEIGHEIT_RELEVANZ));
		}

		this.setAutopilot(shouldDrive.getAngle(), 1.0);
	}

	@Override
	protected void actions() {
		// scan() runs first so shoot() and drive() see this tick's gegnerPos.
		scan();
		shoot(); 
		drive();
	}

	@Override
	protected void init() {
		// -1 means there is no drive target, so drive() picks one on the first tick.
		zielX = -1;
		zielY = -1;
		anzahlSchuesse = 0;
		letzerSchussPos = null;
		gegnerPos = null;
		vorherigeGegnerPos = null;
		scanRichtung = right();
		oeffnungsgrad = getMaxScanAperture();
		scanErgebnis = null;
		scanCounter = 0;
		startScanRichtung = right();
		
		this.setScanDirection(scanRichtung);
		this.setScanAperture(oeffnungsgrad);
		this.setNameColor(Color.blue);
	}
}
